package bean;

/**
 * One row of the contact table: id, name, mobile, picture name on the server and record flag.
 */
public class Contact_bean {
	private String contact_id, contact_name, contact_number, image_url, record;

	public Contact_bean(String contact_id, String contact_name, String contact_number, String image_url, String record) {
		this.contact_id = contact_id;
		this.contact_name = contact_name;
		this.contact_number = contact_number;
		this.image_url = image_url;
		this.record = record;
	}

	public String getContact_name() {
		return contact_name;
	}

	public String getContact_number() {
		return contact_number;
	}

	public String getImage_url() {
		return image_url;
	}

	public String getRecord() {
		return record;
	}

	public void setRecord(String record) {
		this.record = record;
	}
}
