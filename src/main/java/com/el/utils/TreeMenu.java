/*
 * Links flat tree entities into parent–child trees and returns the roots. toTree indexes entities
 * by id. A first pass attaches each entity whose parentId is in the index to that parent through
 * addChild, and a second pass collects the rest as roots in input order. The overloads let a
 * caller supply its own index or result list. toMap groups entities by parentId, filing a null
 * parent under 0.
 */
package com.el.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 树形菜单的基本算法
 */
public abstract class TreeMenu{

	/**
	 * 转化为树形菜单
	 * @param modules
	 * @return 所有树形模块
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> toTree(Collection<? extends TreeEntity<T>> modules) {
	    Map<Object, TreeEntity<T>> map = new HashMap<>();
		for ( TreeEntity<T> module : modules){
			// With duplicate ids the later entity replaces the earlier one, so children attach
			// only to the later one.
			map.put(module.getId(), module);
		}

		return toTree(modules, map);
	}

	/**
	 * 转化为树形菜单
	 * @param datas 根据datas中的parentId查找map中的item的子
	 * @param map
	 * @return 所有树形模块
	 */
	public static <T> List<T> toTree(Collection<? extends TreeEntity<T>> datas, Map<? extends Object, ? extends TreeEntity<T>> map) {
		return toTree(datas, map, new ArrayList<T>());
	}

	/**
	 * 转化为树形菜单
	 * @param modules 根据modules中的parentId查找map中的item的子
	 * @param map
	 * @param menu
	 * @return 所有树形模块
	 */
	public static <T> List<T> toTree(Collection<? extends TreeEntity<T>> modules, Map<? extends Object, ? extends TreeEntity<T>> map, List<T> menu) {
		// Example: A (id 1, parent null) and B (id 2, parent 1) gives A the child B in this pass,
		// and the next pass returns [A].
		for (TreeEntity<T> module : modules) {
			Object pid = module.getParentId();
			if ( pid != null && map.containsKey(pid)){
				TreeEntity<T> parent = map.get(pid);
				parent.addChild( ( T ) module );
			}
		}
		// An entity becomes a root when its parentId is null or absent from the map. The result
		// list is appended to, not cleared.
		for (TreeEntity<T> module : modules) {
			Object pid = module.getParentId();
			if ( pid != null && map.containsKey(pid)){
				continue;
			}
			menu.add( ( T ) module );
		}
		return menu;
	}

	@SuppressWarnings("unused")
	private static <T> Map<Object, List<T>> toMap(List<? extends TreeEntity<T>> modules){
		Map<Object, List<T>> map = new HashMap<>();
		List<T> children;
		for( TreeEntity<T> item : modules){
			Object key = item.getParentId();
			if(key == null) key = 0;
			children = map.get(key);
			if (children == null){
				children = new ArrayList<T>();
				map.put(key, children);
			} // if (children == null)
			children.add((T)item);
		}
		return map;
	}
}
