/*
 * Plain data holder for one promotional entry, with six String fields, each read and written
 * through its own getter and setter. Nothing is validated or defaulted, so any field reads as null
 * until its setter is called, and the fields can be filled in any order.
 */
package com.sylario.app.huhutv;

public class Coupons {  
		private String lsb_id;//外链接
		private String a_id;//为专辑id
		private	String solt;//为显示方式
		private	String logo;//活动logo
		private String tag_id;//活动id
		private String shot_name;//活动简述
		public String getLsb_id() {
			return lsb_id;
		}
		public void setLsb_id(String lsb_id) {
			this.lsb_id = lsb_id;
		}
		public String getA_id() {
			return a_id;
		}
		public void setA_id(String a_id) {
			this.a_id = a_id;
		}
		public String getSolt() {
			return solt;
		}
		public void setSolt(String solt) {
			this.solt = solt;
		}
		public String getLogo() {
			return logo;
		}
		public void setLogo(String logo) {
			this.logo = logo;
		}
		public String getTag_id() {
			return tag_id;
		}
		public void setTag_id(String tag_id) {
			this.tag_id = tag_id;
		}
		public String getShot_name() {
			return shot_name;
		}
		public void setShot_name(String shot_name) {
			this.shot_name = shot_name;
		}  
		
	}
