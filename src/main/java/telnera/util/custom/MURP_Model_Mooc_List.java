/*
 * A public-field row model for the thread list, mirroring Custom_Mooc_List_json_info except that
 * followed and commented are booleans, plus index and isread.
 */
package telnera.util.custom;

public class MURP_Model_Mooc_List 
{

	/**
	 * index and isread have no counterpart in Custom_Mooc_List_json_info and start at 0 until set.
	 */
	public int index;

	public boolean commented;
	public String course_url;
	public String first_comment_owner;
	public String last_activity_at;
	public String course_id;
	public String created_at;
	public String first_pic;
	public String comment_count;
	public String comment_thread_id;
	public String author_id;
	public String down_count;
	public String first_comment_owner_umcid;
	public String course_name;
	public String first_comment_created_at;
	public String up_count;
	public String commentThread_url;
	public String author_username;
	public String title;
	public String body;
	public String done;
	public String type;
	public String first_comment;
	public boolean followed;
	
	public int isread;
}
