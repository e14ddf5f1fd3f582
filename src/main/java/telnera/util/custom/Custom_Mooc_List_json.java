/*
 * Wraps one page of Custom_Mooc_List_json_info entries with the page count and a success string;
 * unlike Custom_Mooc_Content_See, it carries no error text.
 */
package telnera.util.custom;

import java.util.List;

public class Custom_Mooc_List_json 
{

	/**
	 * The caller's list is kept by reference, and a null passed to the constructor stays null.
	 */
	private List<Custom_Mooc_List_json_info> info;
	private String page_counts;
	private String success;
	public Custom_Mooc_List_json (List<Custom_Mooc_List_json_info> info,String page_counts,String success)
	{
		this.info=info;
		this.page_counts=page_counts;
		this.success=success;
	}
	public List<Custom_Mooc_List_json_info> getInfo() {
		return info;
	}
	public void setInfo(List<Custom_Mooc_List_json_info> info) {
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
	
	
    
	
    
}
