package com.oblarel.NewCloudApp.javabean;

public class Search {
	private String subject;

	public Search() {

	}

	public Search(String Subject) {
		this.subject = Subject;
	}

	@Override
	public String toString() {
		return "Search{" +
				"subject='" + subject + '\'' +
				'}';
	}

	/**
	 * Compares only the subject text, so two searches for the same words count as equal.
	 */
	@Override
	public boolean equals(Object o) {
		return o != null && ((Search) o).getSubject().equals(this.subject);
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

}
