/*
 * Gson model of the logged-in user: a single "userinfo" object carrying token, profile, branch,
 * industry and region fields. The same JSON string is cached under "user_info" and reparsed on
 * demand. App's request hook reads getUserinfo().getToken() from it for every request.
 * branch_ident is the only field with a setter; other fields change only when a new JSON string is
 * parsed.
 */
package com.example.excellent_branch.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 用户信息，整条以 JSON 缓存在 MMKV "user_info"
 */
public class UserBean {

    /**
     * Null when the JSON has no "userinfo" key; App's hook calls getToken on it directly.
     */
    private UserinfoBean userinfo;

    /**
     * Gson returns null for an empty string, which is why App checks for an empty cached value
     * before parsing.
     */
    public static UserBean objectFromData(String str) {
        return new Gson().fromJson(str, UserBean.class);
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public static class UserinfoBean {
        private String user_id;
        /**
         * App's hook sends this as the YZB-Token header when it is non-empty.
         */
        private String token;
        private String mobile;
        private int is_perfect;
        private String nickname;
        private String avatar;
        /**
         * A list of objects that each hold one "url", not a list of plain strings, so the JSON
         * must keep that shape to parse.
         */
        private List<BioImagesBean> bio_images;
        /**
         * Int fields read 0 when their key is absent, so a missing value looks the same as 0.
         */
        private int gender;
        private String telephone;
        private int telepri;
        private String bio;
        private String branch_id;
        private String branch_name;
        private int branch_status;
        private int branch_ident;
        private String trade_id;
        private String trade_name;
        private AreaInfoBean area_info;

        public String getUser_id() {
            return user_id;
        }

        public String getToken() {
            return token;
        }

        public String getMobile() {
            return mobile;
        }

        public int getIs_perfect() {
            return is_perfect;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public List<BioImagesBean> getBio_images() {
            return bio_images;
        }

        public int getGender() {
            return gender;
        }

        public String getTelephone() {
            return telephone;
        }

        public int getTelepri() {
            return telepri;
        }

        public String getBio() {
            return bio;
        }

        public String getBranch_id() {
            return branch_id;
        }

        public String getBranch_name() {
            return branch_name;
        }

        public int getBranch_status() {
            return branch_status;
        }

        public int getBranch_ident() {
            return branch_ident;
        }

        /**
         * Changes only this in-memory object; the cached "user_info" string keeps the old value
         * until new JSON is stored.
         */
        public void setBranch_ident(int branch_ident) {
            this.branch_ident = branch_ident;
        }

        public String getTrade_id() {
            return trade_id;
        }

        public String getTrade_name() {
            return trade_name;
        }

        public AreaInfoBean getArea_info() {
            return area_info;
        }

        public static class BioImagesBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }

        public static class AreaInfoBean {
            private ProvinceBean province;
            private CityBean city;
            private AreaBean area;
            /**
             * The whole region name as one string, kept alongside the three separate level
             * objects.
             */
            private String fullname;

            public ProvinceBean getProvince() {
                return province;
            }

            public CityBean getCity() {
                return city;
            }

            public AreaBean getArea() {
                return area;
            }

            public String getFullname() {
                return fullname;
            }

            /**
             * Each level parses both id and name, but only id has a getter.
             */
            public static class ProvinceBean {
                private String id;
                private String name;

                public String getId() {
                    return id;
                }
            }

            public static class CityBean {
                private String id;
                private String name;

                public String getId() {
                    return id;
                }
            }

            public static class AreaBean {
                private String id;
                private String name;

                public String getId() {
                    return id;
                }
            }
        }
    }
}
