/*
 * Mutable bean for one server entry: an id, name, host address, port, description, weight and
 * enabled flag. Each field is read and written through plain getters and setters, with no
 * validation.
 */
package com.tordelix.app.dao.model;

public class ServerAddress {
	/**
	 * Boxed, so it stays null until an id is set, unlike the primitive fields, which start at 0 or
	 * false.
	 */
	private Long id;
	private String name;

	private String address;
	private int port;

	private String description;

	private int weight;
	private boolean enabled;

	public Long getId() {
		return id;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getName() {
		return name;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getPort() {
		return port;
	}

	public String getDescription() {
		return description;
	}

	public int getWeight() {
		return weight;
	}

	/**
	 * Boolean getter named getEnabled rather than isEnabled, so bean tools that look for "is" will
	 * not find it.
	 */
	public boolean getEnabled() {
		return enabled;
	}
}
