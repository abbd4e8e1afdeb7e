package com.el.utils;

import java.io.Serializable;

/**
 * 树节点实体
 */
public interface TreeEntity<T> extends Serializable{
    /**
     * 获取本级ID
     * @return id
     */
	Object getId();
	
    /**
     * 获取父ID
     * @return 父ID
     */
    Object getParentId();
    
    /**
     * 添加子节点
     * @param child 子节点
     */
    void addChild(T child);
}
