/*
 * Result of a submit request, filled by Gson from its JSON keys; success carries the outcome and
 * error_info the reason.
 */
package telnera.util.custom;

/**
 * 发表、点赞、关注等提交的返回
 */
public class Custom_Mooc_Content_Send 
{
	private String success;
	private String info;
	private String error_info;

	public String getSuccess() {
		return success;
	}
	public String getInfo() {
		return info;
	}
	public String getError_info() {
		return error_info;
	}
}
