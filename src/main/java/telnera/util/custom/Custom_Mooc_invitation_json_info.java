/*
 * One comment in a thread: its body, author name and creation time as strings.
 */
package telnera.util.custom;

public class Custom_Mooc_invitation_json_info 
{
	private String body;
	private String author_username;
	private String created_at;

	
	/**
	 * The argument order is body, time, author, which differs from the field order, so pass them
	 * in this order.
	 */
	public Custom_Mooc_invitation_json_info(String body,String created_at,String author_username)
	{
		this.body=body;
		this.author_username=author_username;
		this.created_at=created_at;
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
	 * The only method that replaces the author after construction.
	 */
	public void setgetAuthor_username(String author_username) {
		this.author_username = author_username;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	
}
