/*
 * Holds one search subject, with equality and hashing based on that subject alone.
 */
package com.oblarel.NewCloudApp.javabean;

import java.util.Objects;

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

	@Override
	public boolean equals(Object o) {
		// Null-safe: two searches with null subjects are equal, and instanceof lets a subclass
		// instance match too.
		return o instanceof Search && Objects.equals(((Search) o).getSubject(), this.subject);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(subject);
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

}
