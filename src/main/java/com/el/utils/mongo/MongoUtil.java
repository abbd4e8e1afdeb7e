/*
 * Wraps one MongoDB client, built once from host, port and pool-size properties when the class
 * loads. Static helpers on it insert, update, delete, move, find, count and index documents. Every
 * helper resolves its collection through getCollection, so all of them work in the same database,
 * and records are matched by _id. The client is shared by all callers, and close shuts it for
 * every one of them.
 */
package com.el.utils.mongo;

import com.el.common.AppPropKeys;
import com.el.utils.AppProperties;
import com.el.utils.BeanUtils;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.bson.conversions.Bson;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MongoUtil {
    private static final Logger logger = LoggerFactory.getLogger(MongoUtil.class);

    /***** 常量区 *****/
    private static final String DEFAULT_DB = "local";

    /***** 属性区 *****/
    private static MongoClient mongo = null;

    /***** 构造 *****/
    static{
        String host = AppProperties.getProperty(AppPropKeys.mongoHost);
        String port = AppProperties.getProperty(AppPropKeys.mongoPort);
        String pool = AppProperties.getProperty(AppPropKeys.mongoPool);
        String uri = "mongodb://" + host + ":" + port + "/?maxPoolSize=" + pool;
        mongo = new MongoClient(new MongoClientURI(uri));
    }

    /***** 静态方法区 *****/
    /**
     * 关闭Mongo的客户端
     */
    public static void close(){
        // The field is neither reset nor rebuilt, so close is meant as the last call. Helpers used
        // afterwards still reach the closed client.
        if(mongo != null){ mongo.close(); }
    }

    /**
     * 根据数据库对应的Mongo的DB的名字获取集合
     * @param collectionName 集合的名字，在Mongo中集合也叫文档
     * @return 集合
     */
    public static MongoCollection<Document> getCollection(String collectionName){
        // The database is fixed to local, whatever collection is asked for.
        return mongo.getDatabase(DEFAULT_DB).getCollection(collectionName);
    }

    /**
     * 插入单条数据
     *
     * @param collectionName 集合名称
     * @param body           数据
     */
    @SuppressWarnings("unchecked")
    public static void insertOne(String collectionName, Object body) {
        if(body == null) { return; }
        Map<String, Object> docBody;
        // A Map is used as the document as is. Any other object is first turned into a field map
        // by BeanUtils.toMap.
        docBody = (body instanceof Map) ? ((Map<String, Object>) body) : BeanUtils.toMap(body);
        Document doc = new Document(docBody);
        MongoCollection<Document> coll = getCollection(collectionName);
        coll.insertOne(doc);
    }

    /**
     * 插入多条数据
     *
     * @param collectionName 集合名称
     * @param bodyList       数据
     */
    public static void insertMany(String collectionName, List<Map<String, Object>> bodyList) {
        List<Document> docs = new ArrayList<>(bodyList.size());
        for(Map<String, Object> item : bodyList) {
            docs.add(new Document(item));
        }
        MongoCollection<Document> coll = getCollection(collectionName);
        coll.insertMany(docs);
    }

    /**
     * 更新单条数据
     * @param collectionName 集合名称
     * @param docBody 数据，如果修改指定字段，则传入新字段
     */
    public static void updateOne(String collectionName, Map<String, Object> docBody) {
        Document doc = new Document(docBody);
        // Removing _id from the document both builds the filter and keeps _id out of $set. Only
        // the remaining fields are written, and fields not given are left unchanged.
        Bson filter = Filters.eq("_id", doc.remove("_id"));
        MongoCollection<Document> coll = getCollection(collectionName);
        coll.updateOne(filter, new Document("$set", doc));
    }

    /**
     * 更新多条数据
     * @param collectionName 集合名称
     * @param docBody 数据，如果修改指定字段，则传入新字段
     */
    public static void updateMany(String collectionName, Map<String, Object> docBody) {
        Document doc = new Document(docBody);
        // Since _id is unique within a collection, this filter matches at most one document.
        Bson filter = Filters.eq("_id", doc.remove("_id"));
        MongoCollection<Document> coll = getCollection(collectionName);
        coll.updateMany(filter, new Document("$set", doc));
    }

    /**
     * 删除单条数据
     * @param collectionName 集合名称
     * @param id 条件的_id
     */
    public static void deleteOne(String collectionName, String id) {
        // The id is compared as a string, so a document whose _id is stored as another type, such
        // as an ObjectId, is not matched.
        Bson filter = Filters.eq("_id", id);
        MongoCollection<Document> coll = getCollection(collectionName);
        coll.deleteOne(filter);
    }

    /**
     * 删除多条数据
     * @param collectionName 集合名称
     * @param id 条件的_id
     */
    public static void deleteMany(String collectionName, String id) {
        Bson filter = Filters.eq("_id", id);
        MongoCollection<Document> coll = getCollection(collectionName);
        coll.deleteMany(filter);
    }

    /**
     * 移动单条数据
     * @param sourceName 源集合名称
     * @param targetName 目标集合名称
     * @param id 条件的_id
     */
    public static void moveOne(String sourceName, String targetName, String id) {
        Bson filter = Filters.eq("_id", id);
        MongoCollection<Document> sourceColl = getCollection(sourceName);
        FindIterable<Document> docIterator = sourceColl.find(filter);
        Document doc = docIterator.first();
        if (doc == null) {
            return;
        }
        MongoCollection<Document> targetColl = getCollection(targetName);
        // Insert runs before delete, so if the insert throws, the source document is still in
        // place.
        targetColl.insertOne(doc);
        sourceColl.deleteOne(filter);
    }

    /**
     * 移动多条数据
     * @param sourceName 源集合名称
     * @param targetName 目标集合名称
     * @param id 条件的_id
     */
    public static void moveMany(String sourceName, String targetName, String id) {
        Bson filter = Filters.eq("_id", id);
        MongoCollection<Document> sourceColl = getCollection(sourceName);
        FindIterable<Document> docIterator = sourceColl.find(filter);
        Document doc = docIterator.first();
        if (doc == null) {
            return;
        }
        MongoCollection<Document> targetColl = getCollection(targetName);
        targetColl.insertOne(doc);
        sourceColl.deleteMany(filter);
    }

    /**
     * 查找单条数据
     * @param collectionName 集合名称
     * @param id 条件的_id
     * @return
     */
    public static Map<String, Object> findOne(String collectionName, String id) {
        Bson filter = Filters.eq("_id", id);
        MongoCollection<Document> coll = getCollection(collectionName);
        FindIterable<Document> docIterator = coll.find(filter);
        // Document implements Map, so the first match is returned directly, or null when nothing
        // matches.
        return docIterator.first();
    }

    /**
     * 统计集合中的文档数量
     * @param collectionName 集合名称
     */
    public static long count(String collectionName) {
        MongoCollection<Document> coll = getCollection(collectionName);
        // Counts every document in the collection, with no filter.
        return coll.count();
    }

    /**
     * 创建索引
     * @param collectionName 集合名称
     * @param key
     * @param value 取值，1为升序索引，-1为降序索引
     * @return 索引名称
     */
    public static  String createIndex(String collectionName, String key, Object value) {
        MongoCollection<Document> coll = getCollection(collectionName);
        Document doc = new Document(key, value);
        // The driver returns the generated index name; for example, key age with value 1 gives
        // age_1.
        return coll.createIndex(doc);
    }

}
