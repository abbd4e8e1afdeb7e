/*
 * Shows typical calls without a server. It puts a page number and a search name in a map and lets
 * WebUtil add the paging entries for a size of 20. It then prints one query with its LIKE
 * rewritten, the MySQL and Oracle paged forms built from that map, and an encrypt and decrypt with
 * a fresh RSA key pair.
 */
import com.el.common.LocalUtils;
import com.el.common.RSAUtil;
import com.el.common.WebUtil;
import com.el.common.local.ParserFactory;

import java.security.KeyPair;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls the library as a caller would, on input made here, and prints what came back. No server is needed.
 */
public class Example {
	public static void main(String[] args) {
		Map<String, Object> page = new HashMap<>();
		page.put("pageIndex", "3");
		page.put("name", "tom");
		WebUtil.setPage(page, 20);
		System.out.println("page map: " + page);

		String sql = "select id, name from users where name like #{name} order by id";
		System.out.println("like: " + LocalUtils.concatLike(sql));
		System.out.println("mysql: " + ParserFactory.initParser("mysql").joinSQL(sql, page));
		System.out.println("oracle: " + ParserFactory.initParser("oracle").joinSQL(sql, page));

		KeyPair keys = RSAUtil.getKeyPair();
		String secret = RSAUtil.encrypt(keys.getPublic(), "分页 paging example");
		System.out.println("rsa: " + secret.length() + " hex chars, back to: " + RSAUtil.decrypt(keys.getPrivate(), secret));
	}
}
