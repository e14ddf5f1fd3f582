/*
 * Stand-in for the course-discussion (MOOC) server that util/network/MURP_Mooc_List_Get posts to:
 * its nine form-posting endpoints under /mooc/, answering the JSON its Custom_Mooc_* holders read,
 * plus a plain page for each course_url. Courses and threads live in memory, seeded from the "mooc"
 * section of seed.json; users from "users" log in with their umcid and password. The course site's
 * mobile_login, which the web screen opens, answers a plain page of the user's or all courses.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MoocService implements HttpHandler {
	static final int THREADS_PER_PAGE = 10, COMMENTS_PER_PAGE = 5;

	static class Course {
		String id, name;
		Set<Integer> students = new LinkedHashSet<Integer>();
	}

	static class Comment {
		int author;
		String body, created;
	}

	static class Topic {
		int id, author;
		String course, title, body, created, pic = "";
		Set<Integer> up = new LinkedHashSet<Integer>(), down = new LinkedHashSet<Integer>(),
				followers = new LinkedHashSet<Integer>();
		List<Comment> comments = new ArrayList<Comment>();

		String lastActivity() {
			return comments.isEmpty() ? created : comments.get(comments.size() - 1).created;
		}

		boolean commentedBy(int user) {
			for (Comment c : comments)
				if (c.author == user) return true;
			return false;
		}
	}

	private final StandInServer server;
	private final List<Course> courses;
	private final List<Topic> topics;

	MoocService(StandInServer server) {
		this.server = server;
		Gson gson = new Gson();
		courses = new ArrayList<Course>(Arrays.asList(gson.fromJson(
				server.seed.getAsJsonObject("mooc").get("courses"), Course[].class)));
		topics = new ArrayList<Topic>(Arrays.asList(gson.fromJson(
				server.seed.getAsJsonObject("mooc").get("threads"), Topic[].class)));
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		if (ex.getRequestURI().getPath().equals("/mobile_login")) {
			mobileLogin(ex);
			return;
		}
		String method = ex.getRequestURI().getPath().substring("/mooc/".length());
		if (method.startsWith("courses/")) {
			coursePage(ex, method.substring("courses/".length()));
			return;
		}
		Map<String, String> f = StandInServer.form(ex);
		JsonObject user = server.user(f.get("username"));
		if (user == null || !user.get("password").getAsString().equals(f.get("password"))) {
			StandInServer.json(ex, fail("login error"));
			return;
		}
		int me = Integer.parseInt(f.get("username"));
		Topic t = topic(f.get("comment_thread_id"));
		Map<String, Object> answer;
		switch (method) {
		case "user_commentThread_list":
			answer = list(me, f);
			break;
		case "commentThread_detail":
			answer = t == null ? fail("param error") : ok("commentThread_detail", t.body, "comments", comments(t, 1));
			break;
		case "commentThread_comment_list":
			answer = t == null || page(f) < 1 ? fail("param error")
					: ok("page_counts", pages(t.comments.size(), COMMENTS_PER_PAGE), "info", comments(t, page(f)));
			break;
		case "user_post_comment":
			if (t == null || blank(f.get("body"))) {
				answer = fail("param error");
				break;
			}
			Comment c = new Comment();
			c.author = me;
			c.body = f.get("body");
			c.created = now();
			t.comments.add(c);
			answer = ok("info", "post ok");
			break;
		case "commentThread_up_or_down":
			if (t == null || !Arrays.asList("up", "down").contains(f.get("up_or_down")))
				answer = fail("param error");
			else if (t.up.contains(me))
				answer = fail("alread up");
			else if (t.down.contains(me))
				answer = fail("alread down");
			else {
				(f.get("up_or_down").equals("up") ? t.up : t.down).add(me);
				answer = ok("info", "post ok");
			}
			break;
		case "enrollCourses_list":
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Course course : courses)
				if (course.students.contains(me)) mine.add(map("course_id", course.id, "course_name", course.name));
			answer = ok("courses", mine);
			break;
		case "user_post_commentThread":
			Course course = course(f.get("course_id"));
			if (course == null || blank(f.get("title")) || blank(f.get("body"))) {
				answer = fail("param error");
				break;
			}
			Topic n = new Topic();
			for (Topic old : topics)
				n.id = Math.max(n.id, old.id);
			n.id++;
			n.author = me;
			n.course = course.id;
			n.title = f.get("title");
			n.body = f.get("body");
			n.pic = f.get("pic_url") == null ? "" : f.get("pic_url");
			n.created = now();
			topics.add(n);
			answer = ok("info", "post ok");
			break;
		case "follow_commentThread":
		case "unfollow_commentThread":
			if (t == null) {
				answer = fail("param error");
				break;
			}
			if (method.startsWith("follow")) t.followers.add(me);
			else t.followers.remove(me);
			answer = ok("info", "post ok");
			break;
		default:
			StandInServer.reply(ex, 404, "text/plain", new byte[0]);
			return;
		}
		StandInServer.json(ex, answer);
	}

	/**
	 * Thread lists: by commentThreadType (enrollCourses = the user's courses, subscribed = followed,
	 * active = written or commented by the user), or a search by title or author when a keyword
	 * comes; newest activity first, cut into pages of ten.
	 */
	private Map<String, Object> list(int me, Map<String, String> f) {
		String keyword = f.get("keyword"), type = f.get("commentThreadType");
		List<Topic> found = new ArrayList<Topic>();
		for (Topic t : topics) {
			boolean in;
			if (keyword != null) {
				in = "author_id".equals(f.get("search_type"))
						? keyword.equals(Integer.toString(t.author)) || name(t.author).contains(keyword)
						: t.title.contains(keyword);
			} else if ("enrollCourses".equals(type)) {
				in = course(t.course).students.contains(me);
			} else if ("subscribed".equals(type)) {
				in = t.followers.contains(me);
			} else {
				in = "active".equals(type) && (t.author == me || t.commentedBy(me));
			}
			if (in) found.add(t);
		}
		found.sort(Comparator.comparing(Topic::lastActivity).thenComparing(t -> t.id).reversed());
		int page = page(f);
		List<Map<String, Object>> info = new ArrayList<Map<String, Object>>();
		for (int i = (page - 1) * THREADS_PER_PAGE; page > 0 && i < Math.min(found.size(), page * THREADS_PER_PAGE); i++)
			info.add(row(found.get(i), me, "active".equals(type)));
		// an empty page is a plain empty answer: the list shows no threads
		return ok("page_counts", pages(found.size(), THREADS_PER_PAGE), "info", info);
	}

	/** one Custom_Mooc_List_json_info, as the user sees it */
	private Map<String, Object> row(Topic t, int me, boolean active) {
		Course course = course(t.course);
		// a plain post quotes its first comment; in the user's "active" list a thread the user only
		// commented on shows the user's own latest comment on top instead
		Comment quoted = t.comments.isEmpty() ? null : t.comments.get(0);
		String quotedOwnerId = "";
		if (active && t.author != me) {
			for (Comment c : t.comments)
				if (c.author == me) quoted = c;
			quotedOwnerId = Integer.toString(me);
		}
		String courseUrl = server.baseUrl() + "mooc/courses/" + course.id;
		return map("course_name", course.name, "body", t.body, "author_username", name(t.author),
				"last_activity_at", t.lastActivity(), "title", t.title, "created_at", t.created,
				"commentThread_url", courseUrl + "#" + t.id, "comment_count", Integer.toString(t.comments.size()),
				"down_count", Integer.toString(t.down.size()), "course_id", course.id, "course_url", courseUrl,
				"author_id", Integer.toString(t.author), "comment_thread_id", Integer.toString(t.id),
				"type", "discussion", "first_pic", t.pic.isEmpty() ? "" : server.baseUrl() + "pic/" + t.pic,
				"up_count", Integer.toString(t.up.size()), "followed", Boolean.toString(t.followers.contains(me)),
				"done", t.up.contains(me) ? "up" : t.down.contains(me) ? "down" : "",
				"commented", Boolean.toString(t.commentedBy(me)),
				"first_comment_owner", quoted == null ? "" : name(quoted.author),
				"first_comment", quoted == null ? "" : quoted.body,
				"first_comment_owner_umcid", quotedOwnerId,
				"first_comment_created_at", quoted == null ? "" : quoted.created);
	}

	/** a page of comments, oldest first */
	private List<Map<String, Object>> comments(Topic t, int page) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = (page - 1) * COMMENTS_PER_PAGE; i < Math.min(t.comments.size(), page * COMMENTS_PER_PAGE); i++) {
			Comment c = t.comments.get(i);
			rows.add(map("body", c.body, "author_username", name(c.author), "created_at", c.created));
		}
		return rows;
	}

	/** the page a course_url names: the course and its threads' titles */
	private void coursePage(HttpExchange ex, String id) throws IOException {
		Course course = course(id);
		if (course == null) {
			StandInServer.reply(ex, 404, "text/plain", new byte[0]);
			return;
		}
		StringBuilder html = new StringBuilder("<html><body><h1>" + course.name + "</h1><ul>");
		for (Topic t : topics)
			if (t.course.equals(id)) html.append("<li>").append(t.title).append("</li>");
		StandInServer.reply(ex, 200, "text/html; charset=utf-8",
				html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	/** mobile_login?username=&password=&path_redirect=/dashboard (the user's courses) or /courses (all) */
	private void mobileLogin(HttpExchange ex) throws IOException {
		Map<String, String> q = new LinkedHashMap<String, String>();
		for (String pair : String.valueOf(ex.getRequestURI().getQuery()).split("&"))
			q.put(pair.substring(0, Math.max(0, pair.indexOf('='))), pair.substring(pair.indexOf('=') + 1));
		JsonObject user = server.user(q.get("username"));
		StringBuilder html = new StringBuilder("<html><body>");
		if (user == null || !user.get("password").getAsString().equals(q.get("password"))) {
			html.append("<h1>登录失败</h1>");
		} else {
			boolean dashboard = "/dashboard".equals(q.get("path_redirect"));
			html.append(dashboard ? "<h1>已报名课程</h1><ul>" : "<h1>全部课程</h1><ul>");
			for (Course c : courses)
				if (!dashboard || c.students.contains(user.get("umcid").getAsInt()))
					html.append("<li><a href=\"/mooc/courses/").append(c.id).append("\">").append(c.name).append("</a></li>");
			html.append("</ul>");
		}
		StandInServer.reply(ex, 200, "text/html; charset=utf-8",
				html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	private Course course(String id) {
		for (Course c : courses)
			if (c.id.equals(id)) return c;
		return null;
	}

	private Topic topic(String id) {
		for (Topic t : topics)
			if (Integer.toString(t.id).equals(id)) return t;
		return null;
	}

	private String name(int umcid) {
		return server.user(Integer.toString(umcid)).get("name").getAsString();
	}

	private static int page(Map<String, String> f) {
		try {
			return Integer.parseInt(f.get("page_num"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String pages(int count, int perPage) {
		return Integer.toString(Math.max(1, (count + perPage - 1) / perPage));
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, Object> ok(Object... keysAndValues) {
		Map<String, Object> m = map(keysAndValues);
		m.put("success", "true");
		return m;
	}

	private static Map<String, Object> fail(String error) {
		return map("success", "false", "error_info", error);
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}
}
