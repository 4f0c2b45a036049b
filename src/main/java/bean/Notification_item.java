package bean;

/**
 * One row of the notification table.
 */
public class Notification_item {
	private String col_noti_id, col_noti_text, col_noti_date;

	public Notification_item(String col_noti_id, String col_noti_text, String col_noti_date) {
		this.col_noti_id = col_noti_id;
		this.col_noti_text = col_noti_text;
		this.col_noti_date = col_noti_date;
	}

	public String getCol_noti_id() {
		return col_noti_id;
	}

	public String getCol_noti_text() {
		return col_noti_text;
	}

	public String getCol_noti_date() {
		return col_noti_date;
	}
}
