/*
 * Models a profile reply whose data carries a numeric status, the user's id, nickname and avatar,
 * a mobile number and a message; RegisterResultCallback treats status 0 as done, 1 as pending and
 * the rest as failure.
 */
package com.valnorix.circle.register.model;

import com.google.gson.annotations.SerializedName;

public class ProfileResponse {

	@SerializedName("data")
	public ProfileData data;

	public static class ProfileData {
		@SerializedName("status")
		public int status;
		
		@SerializedName("user")
		public ProfileUser user;
		
		@SerializedName("mobile")
		public String mobile;	
		@SerializedName("message")
		public String message;	

		public static class ProfileUser {

			@SerializedName("user_id")
			public String userId;

			@SerializedName("nickname")
			public String nickname;
			
			@SerializedName("avatar")
			public String avatar;

		}
	}

}
