/*
 * Public mutable holder for one entry's author, body and creation time.
 */
package telnera.util.custom;

public class MURP_Model_Mooc_Content 
{
	public String author_username;
	public String body;
	public String created_at;
}
