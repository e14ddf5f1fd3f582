/*
 * One content entry, with author name, body, creation time and error text, all kept as unparsed
 * strings; the constructor sets them together, or each setter sets one.
 */
package telnera.util.custom;

public class Custom_Mooc_Content_See_List 
{

	private String author_username;
	private String body;
	/**
	 * Stored as given; nothing here parses or checks its format.
	 */
	private String created_at;
	private String error_info;
	
	/**
	 * Arguments are matched by position: author, body, time, error.
	 */
	public Custom_Mooc_Content_See_List(String author_username,String body,String created_at,String error_info)
	{
		this.author_username=author_username;
		this.body=body;
		this.created_at=created_at;
		this.error_info=error_info;
	}

	public String getAuthor_username() {
		return author_username;
	}

	public void setAuthor_username(String author_username) {
		this.author_username = author_username;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getError_info() {
		return error_info;
	}

	public void setError_info(String error_info) {
		this.error_info = error_info;
	}
	
}
