/*
 * One selected course as read from JSON by field name.
 */
package telnera.util.custom;

/**
 * 已选课程的一条
 */
public class Custom_Mooc_theme_list 
{
	private String course_id;
	private String course_name;

	public String getCourse_id() {
		return course_id;
	}
	public String getCourse_name() {
		return course_name;
	}
}
