/*
 * The reply for one comment thread: the list of comments, the thread detail kept as a single
 * string, and a success string, all set through the constructor or individual setters.
 */
package telnera.util.custom;

import java.util.List;

public class Custom_Mooc_invitation 
{

	private List<Custom_Mooc_invitation_json_info> comments;
	/**
	 * The thread detail stays one unparsed string; any structure inside it must be decoded by the
	 * reader.
	 */
	private String commentThread_detail;
	private String success;
	
	public Custom_Mooc_invitation(List<Custom_Mooc_invitation_json_info> comments,String commentThread_detail,String success)
	{
		this.comments=comments;
		this.commentThread_detail=commentThread_detail;
		this.success=success;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this object.
	 */
	public List<Custom_Mooc_invitation_json_info> getComments() {
		return comments;
	}

	public void setComments(List<Custom_Mooc_invitation_json_info> comments) {
		this.comments = comments;
	}

	public String getCommentThread_detail() {
		return commentThread_detail;
	}

	public void setCommentThread_detail(String commentThread_detail) {
		this.commentThread_detail = commentThread_detail;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}
	
	
	
}
