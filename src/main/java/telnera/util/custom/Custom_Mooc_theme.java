/*
 * A course list result with an error string and a success string, filled by the constructor and
 * read or replaced through accessors.
 */
package telnera.util.custom;

import java.util.List;

public class Custom_Mooc_theme 
{
	
	private List<Custom_Mooc_theme_list> courses;
	
	private String error_info;
	public String getError_info() {
		return error_info;
	}
	public void setError_info(String error_info) {
		this.error_info = error_info;
	}
	private String success;
	/**
	 * Argument order is courses, error, success; the list is kept by reference, not copied.
	 */
	public Custom_Mooc_theme (List<Custom_Mooc_theme_list> courses,String error_info,String success)
	{
		this.courses=courses;
		this.error_info=error_info;
		this.success=success;
	}
	public List<Custom_Mooc_theme_list> getCourses() {
		return courses;
	}
	public void setCourses(List<Custom_Mooc_theme_list> courses) {
		this.courses = courses;
	}
	public String getSuccess() {
		return success;
	}
	public void setSuccess(String success) {
		this.success = success;
	}
	
	
    
}
