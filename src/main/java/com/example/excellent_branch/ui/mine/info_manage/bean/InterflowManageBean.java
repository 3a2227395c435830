/*
 * Parses one page of exchange items, or a single row through DataBean.objectFromData, with Gson's
 * name-for-name key matching. Each row pairs a trade_id and an area_id with nested objects that
 * carry only a full display name, so the id and the readable path arrive side by side. Every field
 * has a setter, and a row written back out with Gson keeps the same keys.
 */
package com.example.excellent_branch.ui.mine.info_manage.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * /Interflow/mlist and /Interflow/ulist: one page of exchange items. A row is also the edit payload
 * ("json_data") of ReleaseExchangeActivity.
 */
public class InterflowManageBean {

    /**
     * data : [{"id":"5","title":"…","con":"plain text","status":2,"trade_id":"11",
     *          "trade_info":{"fullname":"制造业/服装"},"area_id":"440604",
     *          "area_info":{"fullname":"广东省/佛山市/禅城区"}}]
     */

    private List<DataBean> data;

    public static InterflowManageBean objectFromData(String str) {
        return new Gson().fromJson(str, InterflowManageBean.class);
    }

    /**
     * This is null when data is absent.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String con;
        /**
         * An absent status reads 0, just like a sent 0.
         */
        private int status;
        private String trade_id;
        /**
         * Nested object that is null if trade_info is missing, in which case
         * getTrade_info().getFullname() would throw.
         */
        private TradeInfoBean trade_info;
        private String area_id;
        /**
         * Follows the same rule as trade_info: an absent key gives null.
         */
        private AreaInfoBean area_info;

        /**
         * Reads one row, such as the json_data text; null or empty input returns null.
         */
        public static DataBean objectFromData(String str) {
            return new Gson().fromJson(str, DataBean.class);
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCon() {
            return con;
        }

        public void setCon(String con) {
            this.con = con;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTrade_id() {
            return trade_id;
        }

        public void setTrade_id(String trade_id) {
            this.trade_id = trade_id;
        }

        public TradeInfoBean getTrade_info() {
            return trade_info;
        }

        public void setTrade_info(TradeInfoBean trade_info) {
            this.trade_info = trade_info;
        }

        public String getArea_id() {
            return area_id;
        }

        public void setArea_id(String area_id) {
            this.area_id = area_id;
        }

        public AreaInfoBean getArea_info() {
            return area_info;
        }

        public void setArea_info(AreaInfoBean area_info) {
            this.area_info = area_info;
        }

        /**
         * Only fullname is kept from the trade_info object; other keys in it are ignored.
         */
        public static class TradeInfoBean {
            /**
             * fullname : 制造业/服装
             */

            private String fullname;

            public String getFullname() {
                return fullname;
            }

            public void setFullname(String fullname) {
                this.fullname = fullname;
            }
        }

        /**
         * Same shape as TradeInfoBean but a separate class, so neither can be assigned to the
         * other.
         */
        public static class AreaInfoBean {
            /**
             * fullname : 广东省/佛山市/禅城区
             */

            private String fullname;

            public String getFullname() {
                return fullname;
            }

            public void setFullname(String fullname) {
                this.fullname = fullname;
            }
        }
    }
}
