package com.valnorix.circle.views.picker;

import com.valnorix.json.annotation.JsonField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Three-level catalog parsed from JSON; each level's children come from "child_list". A missing
 * "child_list" leaves children null, which the finders skip.
 */
public class CategoryData implements Serializable {
	
	public class CategoryLeaf implements Serializable{
		@JsonField(name = "id")
		public int id;
		@JsonField(name ="name")
		public String name;
	}
	
	public class CategoryMid implements Serializable{
		@JsonField(name = "id")
		public int id;
		@JsonField(name = "name")
		public String name;
		@JsonField(name="child_list")
		public ArrayList<CategoryLeaf> children;
	}
	
	public class CategoryTop implements Serializable{
		@JsonField(name = "id")
		public int id;
		@JsonField(name = "name")
		public String name;
		@JsonField(name = "child_list")
		public ArrayList<CategoryMid> children;
	}
	
	@JsonField(name = "data")
	public ArrayList<CategoryTop> data;
}
