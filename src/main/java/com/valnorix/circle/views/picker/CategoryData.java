/*
 * Gson-mapped tree of a three-level goods catalog. The list under "data" holds top entries, each
 * top's "child_list" holds mid entries, and each mid's holds leaf entries; every entry carries an
 * id and a name.
 */
package com.valnorix.circle.views.picker;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryData implements Serializable {
	
	public class CategoryLeaf implements Serializable{
		@SerializedName("id")
		public int id;
		@SerializedName("name")
		public String name;
	}
	
	public class CategoryMid implements Serializable{
		@SerializedName("id")
		public int id;
		@SerializedName("name")
		public String name;
		@SerializedName("child_list")
		public ArrayList<CategoryLeaf> children;
	}
	
	public class CategoryTop implements Serializable{
		@SerializedName("id")
		public int id;
		@SerializedName("name")
		public String name;
		@SerializedName("child_list")
		public ArrayList<CategoryMid> children;
	}
	
	@SerializedName("data")
	public ArrayList<CategoryTop> data;
}
