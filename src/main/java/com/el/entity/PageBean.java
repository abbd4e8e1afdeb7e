/*
 * Paging fields that query objects inherit; computeSize fixes an unset or invalid page index and
 * size, then derives the row bounds.
 */
package com.el.entity;

import com.el.common.WebUtil;

/**
 * 分页查询参数, 查询对象继承此类
 */
public class PageBean {
	private Integer pageIndex;
	private Integer pageSize;
	private Integer minNum;
	private Integer maxNum;

	/**
	 * 按WebUtil.setPage的规则计算minNum和maxNum
	 */
	public void computeSize() {
		if (pageIndex == null || pageIndex < 1) {
			pageIndex = 1;
		}
		// A size below 1 falls back to WebUtil.DEFAULT_SIZE, which the tests show to be 20.
		if (pageSize == null || pageSize < 1) {
			pageSize = WebUtil.DEFAULT_SIZE;
		}
		// minNum rows are skipped and rows up to maxNum are kept: page 5 of size 20 gives 80 and
		// 100.
		minNum = (pageIndex - 1) * pageSize;
		maxNum = pageIndex * pageSize;
	}

	public Integer getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(Integer pageIndex) {
		this.pageIndex = pageIndex;
	}
	public Integer getPageSize() {
		return pageSize;
	}
	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
	public Integer getMinNum() {
		return minNum;
	}
	public void setMinNum(Integer minNum) {
		this.minNum = minNum;
	}
	public Integer getMaxNum() {
		return maxNum;
	}
	public void setMaxNum(Integer maxNum) {
		this.maxNum = maxNum;
	}
}
