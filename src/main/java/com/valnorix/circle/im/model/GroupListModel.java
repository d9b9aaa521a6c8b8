/*
 * Gson mapping for a page of user groups plus a next_id cursor. Each group has a name, a total, an
 * api string and the users gathered for it.
 */
package com.valnorix.circle.im.model;

import com.google.gson.annotations.SerializedName;
import com.valnorix.circle.api.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class GroupListModel {

    @SerializedName("data")
    public GroupPage data;

    public static class GroupPage {
        public static class GroupItem {
            @SerializedName("name")
            public String name;

            @SerializedName("total")
            public int total;

            @SerializedName("api")
            public String api;

            /**
             * Transient, so Gson neither reads nor writes it; it is filled only through addUsers.
             */
            public transient List<ImUserListModel.UserItem> users;

            /**
             * Has no SerializedName, so Gson maps it by its field name, extra.
             */
            public RequestOptions extra;

            /**
             * Appends to the list without removing duplicates, and ignores a null list. For
             * example, an item with uid "5" and no user_id gets userId "5" and an avatar copied
             * from avatarBig, and is then kept. An item lacking both ids is dropped, as is the one
             * fixed excluded id.
             */
            public void addUsers(List<ImUserListModel.UserItem> users) {
                if (users != null) {
                    if (this.users == null) {
                        this.users = new ArrayList<ImUserListModel.UserItem>();
                    }
                    for (ImUserListModel.UserItem user : users) {
                        if (null == user.userId) {
                            user.userId = user.uid;
                            user.avatar = user.avatarBig;
                        }
                        if (null != user.userId && !user.userId.equals("79692237")) {
                            this.users.add(user);
                        }
                    }
                }
            }
        }

        @SerializedName("datas")
        public List<GroupItem> datas;

        @SerializedName("next_id")
        public int nextId;
    }
}
