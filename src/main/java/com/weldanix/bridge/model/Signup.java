/*
 * Serializable bag of signup form fields with plain accessors. The signup pages fill it one step
 * at a time.
 */
package com.weldanix.bridge.model;

import java.io.Serializable;

/**
 * The signup form state; it is sent as JSON in "signupData". imagePath is a local file.
 */
public class Signup implements Serializable {
	private static final long serialVersionUID = -7549375729575607799L;

	/**
	 * Null until the first signup page stores the typed email.
	 */
	private String email;
	private String name;
	private String description;
	/**
	 * "0" male, "1" female. Defaults to "0", the first button, because the form
	 * reads it before any choice.
	 */
	private String gender = "0";
	/**
	 * Defaults to 18, the age picker's default.
	 */
	private Integer age = 18;
	/**
	 * A path on the device, not a server file name, so it is never joined to the file base URL.
	 */
	private String imagePath;
	private String udid;

	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getGender() {
		return gender;
	}
	/**
	 * No check on the value: anything other than "0" or "1" is stored as given.
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}
	public Integer getAge() {
		return age;
	}
	public void setAge(Integer age) {
		this.age = age;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public String getUdid() {
		return udid;
	}
	public void setUdid(String udid) {
		this.udid = udid;
	}
}
