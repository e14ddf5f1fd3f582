/*
 * One list entry as received: thread text, author, counters, course links and the newest comment,
 * all as raw strings. The constructor fills every field except course_name. The setters and
 * getters then read or replace single values with no validation or conversion, so numeric and flag
 * fields must be parsed by whoever uses them.
 */
package telnera.util.custom;

public class Custom_Mooc_List_json_info 
{
	/**
	 * Not a constructor parameter, so it stays null until setCourse_name is called.
	 */
	private String course_name;
	private String body;
	private String author_username;
	private String last_activity_at;
	private String title;
	private String created_at;
	private String commentThread_url;
	/**
	 * The comment, down and up counts are strings, so parse them before comparing or adding, since
	 * string comparison would put "10" before "9".
	 */
	private String comment_count;
	private String down_count;
	private String course_id;
	private String course_url;
	private String author_id;
	private String comment_thread_id;
	private String type;
	private String first_pic;
	private String up_count;
	/**
	 * followed, done and commented are text flags here, whereas MURP_Model_Mooc_List holds
	 * followed and commented as booleans, so copying between the two needs an explicit conversion.
	 */
	private String followed;
	private String done;
	private String commented;
	
	/**
	 * These four fields describe the thread's first comment and are filled in the same constructor
	 * call as the thread itself.
	 */
	private String first_comment_owner;
	private String first_comment;
	private String first_comment_owner_umcid;
	private String first_comment_created_at;
	
	/**
	 * Takes 21 strings, matched purely by position, so swapping two arguments still compiles and
	 * silently stores values in the wrong fields; the order here also differs from the field
	 * declaration order.
	 */
	public Custom_Mooc_List_json_info (String body,String author_username,String last_activity_at,String title,String created_at,String commentThread_url,String comment_count,String down_count,String course_id,String course_url,String author_id,String comment_thread_id,String type,String first_pic,String up_count,String followed,String done,String commented,String first_comment_owner,String first_comment,String first_comment_owner_umcid,String first_comment_created_at)
	{
		this.body=body;
		this.author_username=author_username;
		this.last_activity_at=last_activity_at;
		this.title=title;
		this.created_at=created_at;
		this.commentThread_url=commentThread_url;
		this.comment_count=comment_count;
		this.down_count=down_count;
		this.course_id=course_id;
		this.course_url=course_url;
		this.author_id=author_id;
		this.comment_thread_id=comment_thread_id;
		this.type=type;
		this.first_pic=first_pic;
		this.up_count=up_count;
		this.followed=followed;
		this.done=done;
		this.commented=commented;

		this.first_comment_owner=first_comment_owner;
		this.first_comment=first_comment;
		this.first_comment_owner_umcid=first_comment_owner_umcid;
		this.first_comment_created_at=first_comment_created_at;
		
	}
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getAuthor_username() {
		return author_username;
	}
	/**
	 * The only method that changes author_username after construction.
	 */
	public void setgetAuthor_username(String author_username) {
		this.author_username = author_username;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public String getCourse_id() {
		return course_id;
	}
	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}
	public String getComment_thread_id() {
		return comment_thread_id;
	}
	public void setComment_thread_id(String comment_thread_id) {
		this.comment_thread_id = comment_thread_id;
	}
	public String getDown_count() {
		return down_count;
	}
	public void setDown_count(String down_count) {
		this.down_count = down_count;
	}
	public String getLast_activity_at() {
		return last_activity_at;
	}
	public void setLast_activity_at(String last_activity_at) {
		this.last_activity_at = last_activity_at;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUp_count() {
		return up_count;
	}
	public void setUp_count(String up_count) {
		this.up_count = up_count;
	}
	public String getAuthor_id() {
		return author_id;
	}
	public void setAuthor_id(String author_id) {
		this.author_id = author_id;
	}
	public String getComment_count() {
		return comment_count;
	}
	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}
	public String getFirst_pic() {
		return first_pic;
	}
	public void setFirst_pic(String first_pic) {
		this.first_pic = first_pic;
	}
	public String getCommentThread_url() {
		return commentThread_url;
	}
	public void setCommentThread_url(String commentThread_url) {
		this.commentThread_url = commentThread_url;
	}
	public String getCourse_url() {
		return course_url;
	}
	public void setCourse_url(String course_url) {
		this.course_url = course_url;
	}
	/**
	 * Returns null unless setCourse_name has been called, because the constructor never sets this
	 * field.
	 */
	public String getCourse_name() {
		return course_name;
	}
	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}
	public String getFollowed() {
		return followed;
	}
	public void setFollowed(String followed) {
		this.followed = followed;
	}
	public String getDone() {
		return done;
	}
	public void setDone(String done) {
		this.done = done;
	}
	public String getCommented() {
		return commented;
	}
	public void setCommented(String commented) {
		this.commented = commented;
	}
	public String getFirst_comment_owner() {
		return first_comment_owner;
	}
	public void setFirst_comment_owner(String first_comment_owner) {
		this.first_comment_owner = first_comment_owner;
	}
	public String getFirst_comment() {
		return first_comment;
	}
	public void setFirst_comment(String first_comment) {
		this.first_comment = first_comment;
	}
	public String getFirst_comment_owner_umcid() {
		return first_comment_owner_umcid;
	}
	public void setFirst_comment_owner_umcid(String first_comment_owner_umcid) {
		this.first_comment_owner_umcid = first_comment_owner_umcid;
	}
	public String getFirst_comment_created_at() {
		return first_comment_created_at;
	}
	public void setFirst_comment_created_at(String first_comment_created_at) {
		this.first_comment_created_at = first_comment_created_at;
	}

	
}
