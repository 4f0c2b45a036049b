package bean;

/**
 * One row of the call record table.
 */
public class Record_bean {
	private String col_record_id, col_record_username, col_record_usermobile, col_record_profilepic,
			col_record_date, col_record_file, col_record_type;

	public Record_bean(String col_record_id, String col_record_username, String col_record_usermobile,
			String col_record_profilepic, String col_record_date, String col_record_file, String col_record_type) {
		this.col_record_id = col_record_id;
		this.col_record_username = col_record_username;
		this.col_record_usermobile = col_record_usermobile;
		this.col_record_profilepic = col_record_profilepic;
		this.col_record_date = col_record_date;
		this.col_record_file = col_record_file;
		this.col_record_type = col_record_type;
	}

	public String getCol_record_id() {
		return col_record_id;
	}

	public String getCol_record_username() {
		return col_record_username;
	}

	public String getCol_record_usermobile() {
		return col_record_usermobile;
	}

	public String getCol_record_profilepic() {
		return col_record_profilepic;
	}

	public String getCol_record_date() {
		return col_record_date;
	}

	public String getCol_record_file() {
		return col_record_file;
	}

	public String getCol_record_type() {
		return col_record_type;
	}
}
