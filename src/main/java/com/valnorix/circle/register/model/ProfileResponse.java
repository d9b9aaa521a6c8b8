package com.valnorix.circle.register.model;

import com.valnorix.json.annotation.JsonField;

public class ProfileResponse {

	@JsonField(name = "data")
	public ProfileData data;

	public static class ProfileData {
		/**
		 * RegisterResultCallback reads 0 as registered, 1 as not ready yet, and anything else as a
		 * final failure.
		 */
		@JsonField(name = "status")
		public int status;
		
		@JsonField(name = "user")
		public ProfileUser user;
		
		@JsonField(name = "mobile")
		public String mobile;	
		@JsonField(name = "message")
		public String message;	

		public static class ProfileUser {

			@JsonField(name = "user_id")
			public String userId;

			@JsonField(name = "nickname")
			public String nickname;
			
			@JsonField(name = "avatar")
			public String avatar;

		}
	}

}
