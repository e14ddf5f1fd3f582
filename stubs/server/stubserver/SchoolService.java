/*
 * Stand-in for the school's web service (the MURPMainService, MURPMutualService, MURPBmService and
 * MURPNewsService behind MURP_Main_Service.Web*) that the classes in util/network post their forms
 * to: login and user data, version, group members, phone book, schedule and timetable, study
 * state, marks, exams, free classrooms, course selection, project sign-up, news, notice replies.
 * Every form is answered with {success, error_info, page_counts, info: [rows of strings]}, read by
 * Custom_School_json. State lives in memory, seeded from the "school" section of seed.json, the
 * shared "users", and the chat groups ("chat" section), which are also the teaching classes.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.Charset;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SchoolService implements HttpHandler {
	static final int PER_PAGE = 10;
	/** lesson slots of a day, for the next free classroom */
	static final String[] SLOTS = { "08:00", "10:00", "14:00", "16:00", "19:00" };

	static class Group {
		int bid;
		String bname, username;
		List<Integer> members = new ArrayList<Integer>();
	}

	static class Lesson {
		int bid, weekday;
		String begintime, endtime, classroom, weeknum;
	}

	/** a course offered for selection */
	static class Course {
		String lsid, name, teacher, credit;
		int limit;
		Set<Integer> students = new LinkedHashSet<Integer>();
	}

	/** a project open for sign-up */
	static class Item {
		String lid, name, describe, pay;
	}

	static class Exam {
		int bid;
		String time, classroom;
	}

	static class News {
		int id;
		String title, content, sendtime, source;
	}

	static class School {
		Map<String, String> version;
		List<Map<String, String>> phones;
		List<String> classrooms;
		List<Lesson> lessons;
		Map<String, Map<String, String>> marks;
		List<Exam> exams;
		List<Course> xk;
		List<Item> bm;
		List<News> news;
	}

	private final StandInServer server;
	private final School school;
	private final List<Group> groups;
	private final Map<Integer, Set<String>> signedUp = new HashMap<Integer, Set<String>>();
	private final List<String> feedback = new ArrayList<String>();
	private final Map<String, String> replies = new HashMap<String, String>();

	SchoolService(StandInServer server) {
		this.server = server;
		Gson gson = new Gson();
		school = gson.fromJson(server.seed.get("school"), School.class);
		JsonObject chat = server.seed.getAsJsonObject("chat");
		groups = chat == null ? new ArrayList<Group>() : Arrays.asList(gson.fromJson(chat.get("groups"), Group[].class));
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> f = StandInServer.form(ex);
		JsonObject user = f.containsKey("umcid") ? server.user(f.get("umcid")) : byField("mcid", f.get("mcid"));
		int me = user == null ? -2 : user.get("umcid").getAsInt();
		Map<String, Object> answer;
		switch (path.substring(path.lastIndexOf('/') + 1)) {
		case "LoginCheck":
			user = byField("username", f.get("user"));
			if (user == null || !text(user, "password").equals(f.get("pass"))) {
				answer = fail("用户名或密码错误");
				break;
			}
			answer = ok(row("mcid", text(user, "mcid"), "umcid", text(user, "umcid"),
					"first", Boolean.toString(text(user, "phone").isEmpty() || text(user, "mail").isEmpty())));
			break;
		case "VerCheck":
			// read from the seed at each call, so that a test can announce a newer version
			answer = ok(new Gson().fromJson(server.seed.getAsJsonObject("school").get("version"), school.version.getClass()));
			break;
		case "GroupCustomGet":
			answer = members(f);
			break;
		case "GetUPhone":
			answer = page(school.phones, f.get("pagenumber"));
			break;
		case "Feedback":
			if (user == null) {
				answer = fail("用户不存在");
				break;
			}
			feedback.add(me + ": " + f.get("text"));
			answer = ok();
			break;
		case "LoginAlterSet":
			answer = change(user, f.get("pass"), "username", f.get("username"), "password", f.get("newpass"), "原密码错误");
			break;
		case "MURPSetUser":
			if (user == null) {
				answer = fail("用户不存在");
				break;
			}
			user.addProperty("phone", f.get("mphone"));
			user.addProperty("mail", f.get("mail"));
			user.addProperty("qq", f.get("qq"));
			answer = ok();
			break;
		case "MURPUpSetEmail":
			answer = change(user, f.get("pass"), "mail", f.get("mail"), "mail", f.get("newmail"), "密码或原邮箱不正确");
			break;
		case "UpdateTel":
			answer = change(user, f.get("pass"), "phone", f.get("mphone"), "phone", f.get("newmphone"), "密码或原手机号不正确");
			break;
		case "ScheduleGetToday":
			answer = ok(lessons(me, LocalDate.parse(f.get("date")).getDayOfWeek().getValue()));
			break;
		case "TimetableGet":
			answer = ok(lessons(me, 0));
			break;
		case "SchoolContentGet":
			answer = content(user, f.get("keyword"), LocalDateTime.parse(f.get("time"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
			break;
		case "NoticeReply":
			replies.put(f.get("conid") + "/" + me, f.get("value"));
			answer = ok();
			break;
		case "MutualLessonGet":
			answer = page(courses(me, false), f.get("nowpage"));
			break;
		case "MutualLessonGetOK":
			answer = ok(courses(me, true));
			break;
		case "MutualLessonSubmit":
			answer = choose(me, f.get("lsids"));
			break;
		case "MutualBMGet":
			List<Map<String, String>> items = new ArrayList<Map<String, String>>();
			for (Item i : school.bm)
				items.add(row("lid", i.lid, "name", i.name, "describe", i.describe, "pay", i.pay));
			answer = page(items, f.get("nowpage"));
			break;
		case "BMGetOK":
			List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
			for (Item i : school.bm)
				if (signed(me).contains(i.lid))
					mine.add(row("lid", i.lid, "name", i.name, "describe", i.describe, "pay", i.pay));
			answer = ok(mine);
			break;
		case "BmSubmit":
			answer = signUp(me, f.get("lids"));
			break;
		case "NewsGet":
			answer = news(Integer.parseInt(f.get("news_id")), Integer.parseInt(f.get("topnum")));
			break;
		default:
			StandInServer.reply(ex, 404, "text/plain", new byte[0]);
			return;
		}
		StandInServer.json(ex, answer);
	}

	/** the members of group mbid, by initial, a page at a time */
	private Map<String, Object> members(Map<String, String> f) {
		Group g = group(Integer.parseInt(f.get("mbid")));
		if (g == null) return fail("群组不存在");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int umcid : g.members) {
			JsonObject u = server.user(Integer.toString(umcid));
			rows.add(row("bid", Integer.toString(g.bid), "umcid", Integer.toString(umcid), "bname", text(u, "name"),
					"intr", text(u, "intr"), "filepath", server.baseUrl() + "head/" + umcid + ".jpg", "initial", initial(text(u, "name"))));
		}
		rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("initial")).thenComparing(r -> r.get("umcid")));
		for (int i = 0; i < rows.size(); i++)
			rows.get(i).put("id", Integer.toString(i + 1));
		return page(rows, f.get("page"));
	}

	/** after the password and the old value check, field `to` takes the new value */
	private Map<String, Object> change(JsonObject user, String pass, String field, String old, String to, String value, String refused) {
		if (user == null || !text(user, "password").equals(pass) || !text(user, field).equals(old)) return fail(refused);
		user.addProperty(to, value);
		return ok();
	}

	/** the user's lessons on a weekday (1 Monday .. 7 Sunday; 0 the whole week), by day and time */
	private List<Map<String, String>> lessons(int me, int weekday) {
		List<Lesson> found = new ArrayList<Lesson>();
		for (Lesson l : school.lessons)
			if ((weekday == 0 || l.weekday == weekday) && group(l.bid) != null && group(l.bid).members.contains(me))
				found.add(l);
		found.sort(Comparator.comparingInt((Lesson l) -> l.weekday).thenComparing(l -> l.begintime));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Lesson l : found) {
			Group g = group(l.bid);
			rows.add(row("lesson", g.bname, "begintime", l.begintime, "endtime", l.endtime, "classroom", l.classroom,
					"teacher", text(server.user(g.username), "name"), "weeknum", l.weeknum, "bid", Integer.toString(g.bid),
					"bname", g.bname, "extend3", g.username, "weekday", Integer.toString(l.weekday)));
		}
		return rows;
	}

	/** rows {left, right} for a keyword of the "my college" screens */
	private Map<String, Object> content(JsonObject user, String keyword, LocalDateTime now) {
		if (user == null) return fail("用户不存在");
		int me = user.get("umcid").getAsInt();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		switch (keyword) {
		case "StudyState":
			String[][] fields = { { "姓名", "name" }, { "学号", "umcid" }, { "班级", "intr" }, { "手机", "phone" }, { "邮箱", "mail" } };
			for (String[] field : fields)
				rows.add(row("left", field[0], "right", text(user, field[1])));
			break;
		case "NexttermyLesson":
			for (Map<String, String> c : courses(me, true))
				rows.add(row("left", c.get("name"), "right", c.get("teacher") + " " + c.get("credit") + "学分"));
			break;
		case "Mark":
			Map<String, String> marks = school.marks.get(Integer.toString(me));
			if (marks != null)
				for (Map.Entry<String, String> m : marks.entrySet())
					rows.add(row("left", m.getKey(), "right", m.getValue()));
			break;
		case "Exam":
			for (Exam e : school.exams)
				if (group(e.bid) != null && group(e.bid).members.contains(me))
					rows.add(row("left", group(e.bid).bname, "right", e.time + " " + e.classroom));
			break;
		case "ClassroomNextlesoon":
			String at = now.toLocalTime().toString();
			for (String slot : SLOTS)
				if (slot.compareTo(at) > 0)
					return freeRooms(now.toLocalDate(), slot, LocalDateTime.parse("2000-01-01T" + slot).plusMinutes(100).toLocalTime().toString(), "");
			break;
		case "ClassroomDay":
			return freeRooms(now.toLocalDate(), "08:00", "22:00", "");
		case "ClassroomMorning":
			return freeRooms(now.toLocalDate(), "08:00", "12:00", "");
		case "ClassroomAfternoon":
			return freeRooms(now.toLocalDate(), "14:00", "18:00", "");
		case "ClassroomNight":
			return freeRooms(now.toLocalDate(), "19:00", "22:00", "");
		case "ClassroomNextday":
			return freeRooms(now.toLocalDate().plusDays(1), "08:00", "22:00", "明天 ");
		default:
			return fail("没有这项查询");
		}
		return ok(rows);
	}

	/** the classrooms where no lesson of that day overlaps from..to */
	private Map<String, Object> freeRooms(LocalDate day, String from, String to, String label) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String room : school.classrooms) {
			boolean free = true;
			for (Lesson l : school.lessons)
				if (l.weekday == day.getDayOfWeek().getValue() && l.classroom.equals(room) && l.begintime.compareTo(to) < 0 && l.endtime.compareTo(from) > 0)
					free = false;
			if (free) rows.add(row("left", room, "right", label + from + "-" + to));
		}
		return ok(rows);
	}

	/** the courses offered (all, or only those the user chose) */
	private List<Map<String, String>> courses(int me, boolean chosenOnly) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Course c : school.xk)
			if (!chosenOnly || c.students.contains(me))
				rows.add(row("lsid", c.lsid, "name", c.name, "teacher", c.teacher, "credit", c.credit, "count", Integer.toString(c.students.size()),
						"limit", Integer.toString(c.limit), "isSelect", Boolean.toString(c.students.contains(me))));
		return rows;
	}

	/** all the courses or none: a full one refuses the whole choice */
	private Map<String, Object> choose(int me, String lsids) {
		List<Course> chosen = new ArrayList<Course>();
		for (String lsid : ids(lsids)) {
			Course found = null;
			for (Course c : school.xk)
				if (c.lsid.equals(lsid)) found = c;
			if (found == null) return fail("课程不存在");
			if (!found.students.contains(me) && found.students.size() >= found.limit) return fail("《" + found.name + "》已选满");
			chosen.add(found);
		}
		if (chosen.isEmpty()) return fail("请选择课程");
		for (Course c : chosen)
			c.students.add(me);
		return ok();
	}

	/** an add-on item "-N" needs its main item N signed up before or in the same submission */
	private Map<String, Object> signUp(int me, String lids) {
		List<String> wanted = ids(lids);
		if (wanted.isEmpty()) return fail("请选择报名项目");
		for (String lid : wanted) {
			boolean known = false;
			for (Item i : school.bm)
				known |= i.lid.equals(lid);
			if (!known) return fail("报名项目不存在");
			if (lid.startsWith("-") && !wanted.contains(lid.substring(1)) && !signed(me).contains(lid.substring(1)))
				return fail("请先报名主项目");
		}
		signed(me).addAll(wanted);
		return ok();
	}

	private Map<String, Object> news(int before, int count) {
		List<News> all = new ArrayList<News>(school.news);
		all.sort(Comparator.comparingInt((News n) -> n.id).reversed());
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (News n : all)
			if ((before <= 0 || n.id < before) && rows.size() < count)
				rows.add(row("news_id", Integer.toString(n.id), "title", n.title, "content", n.content, "sendtime", n.sendtime, "source", n.source));
		return ok(rows);
	}

	private Set<String> signed(int me) {
		return signedUp.computeIfAbsent(me, k -> new LinkedHashSet<String>());
	}

	private Group group(int bid) {
		for (Group g : groups)
			if (g.bid == bid) return g;
		return null;
	}

	private JsonObject byField(String field, String value) {
		for (JsonElement u : server.seed.getAsJsonArray("users"))
			if (text(u.getAsJsonObject(), field).equals(value))
				return u.getAsJsonObject();
		return null;
	}

	/** the first letter of the name's pinyin, from the GB2312 order of the common characters */
	static String initial(String name) {
		if (name.isEmpty()) return "#";
		char c = name.charAt(0);
		if (c < 128) return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
		byte[] gb = String.valueOf(c).getBytes(Charset.forName("GB2312"));
		if (gb.length < 2) return "#";
		int code = ((gb[0] & 0xff) - 160) * 100 + (gb[1] & 0xff) - 160;
		int[] starts = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
		String letters = "ABCDEFGHJKLMNOPQRSTWXYZ";
		for (int i = 0; i < letters.length(); i++)
			if (code >= starts[i] && code < starts[i + 1]) return letters.substring(i, i + 1);
		return "#";
	}

	private static List<String> ids(String joined) {
		List<String> ids = new ArrayList<String>();
		for (String id : (joined == null ? "" : joined).split(","))
			if (!id.isEmpty()) ids.add(id);
		return ids;
	}

	private static String text(JsonObject o, String field) {
		return o != null && o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
	}

	private static Map<String, Object> page(List<Map<String, String>> rows, String page) {
		int p = Integer.parseInt(page), from = Math.min(rows.size(), Math.max(0, (p - 1) * PER_PAGE));
		Map<String, Object> answer = ok(rows.subList(from, Math.min(rows.size(), from + PER_PAGE)));
		answer.put("page_counts", Integer.toString((rows.size() + PER_PAGE - 1) / PER_PAGE));
		return answer;
	}

	@SafeVarargs
	private static Map<String, Object> ok(Map<String, String>... rows) {
		return ok(Arrays.asList(rows));
	}

	private static Map<String, Object> ok(List<Map<String, String>> rows) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("success", "true");
		answer.put("info", new ArrayList<Map<String, String>>(rows));
		return answer;
	}

	private static Map<String, Object> fail(String error) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("success", "false");
		answer.put("error_info", error);
		return answer;
	}

	private static Map<String, String> row(String... keysAndValues) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			row.put(keysAndValues[i], keysAndValues[i + 1]);
		return row;
	}
}
