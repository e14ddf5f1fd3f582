/*
 * A plain bean for one page of content entries, with the page count and two status strings; the
 * constructor sets all four fields at once, and each setter replaces one field without checks.
 */
package telnera.util.custom;

import java.util.List;

public class Custom_Mooc_Content_See 
{
	/**
	 * Holds the caller's list by reference, so later changes to that list also show here.
	 */
	private List<Custom_Mooc_Content_See_List> info;
	/**
	 * The page count is kept as text, so callers must parse it before doing any arithmetic.
	 */
	private String page_counts;
	private String success;
	private String error_info;
	
	public Custom_Mooc_Content_See(List<Custom_Mooc_Content_See_List> info,String page_counts,String success,String error_info)
	{
		this.info=info;
		this.page_counts=page_counts;
		this.success=success;
		this.error_info=error_info;
	}

	public List<Custom_Mooc_Content_See_List> getInfo() {
		return info;
	}

	public void setInfo(List<Custom_Mooc_Content_See_List> info) {
		this.info = info;
	}

	public String getPage_counts() {
		return page_counts;
	}

	public void setPage_counts(String page_counts) {
		this.page_counts = page_counts;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getError_info() {
		return error_info;
	}

	public void setError_info(String error_info) {
		this.error_info = error_info;
	}
	
	
    
}
