/*
 * Does arithmetic on Numbers through BigDecimal, so binary floating-point error does not creep
 * into the Double results. Null handling differs by method: add and subtract treat one null as
 * zero and return null for two, multiply returns 0.0 for any null or zero operand, and divide
 * rejects a null or zero divisor but returns 0.0 for a null or zero dividend.
 */
package com.el.utils;

import com.el.ELException;

import java.math.BigDecimal;

public class MathUtils {
    public static Double add(Number v1, Number v2) {
      if(v1==null && v2==null)
          return null;
      else if(v1==null)
          return v2.doubleValue();
      else if(v2==null)
          return v1.doubleValue();
      BigDecimal b1 = toBigDecimal(v1);
      BigDecimal b2 = toBigDecimal(v2);
      return b1.add(b2).doubleValue();
    }

    public static Double subtract(Number v1, Number v2) {
        if(v1==null && v2==null)
            return null;
        else if(v1==null)
            return -v2.doubleValue();
        else if(v2==null)
            return v1.doubleValue();
        
        BigDecimal b1 = toBigDecimal(v1);
        BigDecimal b2 = toBigDecimal(v2);
        return b1.subtract(b2).doubleValue();
    }

    public static Double multiply(Number v1, Number v2) {
        // The short-circuit means multiply(null, 5) gives 0.0, while add(null, 5) gives 5.0.
        if(v1 == null || v1.doubleValue() == 0.0 || v2 == null ||v2.doubleValue() == 0.0)
            return 0.0;
        BigDecimal b1 = toBigDecimal(v1);
        BigDecimal b2 = toBigDecimal(v2);
        return b1.multiply(b2).doubleValue();
    }

    public static Double divide(Number v1, Number v2, int scale) {
        if(v2==null||v2.doubleValue()==0.0)
            throw new  ELException("divisor must not be null or 0!");
        if(v1==null||v1.doubleValue()==0.0)
           return 0.0;
        BigDecimal b1 = toBigDecimal(v1);
        BigDecimal b2 = toBigDecimal(v2);
        // The quotient is rounded half up to scale digits: divide(1, 3, 2) gives 0.33 and
        // divide(2, 3, 2) gives 0.67.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    
    
    private static BigDecimal toBigDecimal(Number num){
    	// Values that are not BigDecimal pass through the double's shortest decimal text, so
    	// round(2.675, 2) gives 2.68 and add(0.1, 0.2) gives 0.3.
    	return num instanceof BigDecimal?(BigDecimal)num:BigDecimal.valueOf(num.doubleValue());
    }
    
    public static Double round(Number num, int scale) {
        if(num==null)
            return null;
        BigDecimal b1 = toBigDecimal(num);
        return b1.setScale(scale, BigDecimal.ROUND_HALF_UP ).doubleValue();
    }
    
    public static Integer round(Number num) {
        if(num==null)
            return null;
        BigDecimal b1 = toBigDecimal(num);
        // HALF_UP rounds ties away from zero, so round(2.5) gives 3 and round(-2.5) gives -3.
        return b1.setScale(0, BigDecimal.ROUND_HALF_UP ).intValue();
    }
    

}
