/*
 * Holds one résumé as plain strings: name, age, intention, work_life, intent_category, tel, email
 * and intro. It extends BaseEntity, the type a parser's myParser returns. Every field starts null,
 * and no value is checked or converted, so numeric-looking text such as age stays exactly as
 * received.
 */
package com.zalrorix.portals_package3399.parse.resume.setting;

import com.zalrorix.framework.entity.BaseEntity;

/**
 * 简历; a field missing from the reply stays null, and the screen then keeps its text.
 */
public class ResumeEntity extends BaseEntity {

	private String name;
	/**
	 * Age is kept as text, so nothing here enforces a range or format, and an empty or non-numeric
	 * value is stored as given.
	 */
	private String age;
	private String intention;
	private String work_life;
	private String intent_category;
	private String tel;
	private String email;
	private String intro;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getIntention() {
		return intention;
	}

	public void setIntention(String intention) {
		this.intention = intention;
	}

	public String getWork_life() {
		return work_life;
	}

	public void setWork_life(String work_life) {
		this.work_life = work_life;
	}

	public String getIntent_category() {
		return intent_category;
	}

	public void setIntent_category(String intent_category) {
		this.intent_category = intent_category;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

}
