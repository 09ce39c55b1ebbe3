/*
 * Plain mutable holder for a list of inspect-task items, where each item carries scalar values, a
 * list of OptionBean entries and an image string. Nothing validates or links the values: every
 * setter stores its argument as given and every getter returns the stored reference. Callers
 * therefore share the same List and widget objects with this bean. OptionBean also keeps a
 * transient CompoundButton next to its data.
 */
package one.widebox.dsejims2.dtos;

import android.widget.CompoundButton;

import java.util.List;

public class InspectTaskBean {
    /**
     * Null until setDatas is called. The getter hands back the caller's list itself, so edits made
     * through either reference are seen by both.
     */
    private List<InspectTaskDataBean> datas;

    public List<InspectTaskDataBean> getDatas() {
        return datas;
    }

    public void setDatas(List<InspectTaskDataBean> datas) {
        this.datas = datas;
    }

    /**
     * Static nested, so it can be created without an InspectTaskBean. The primitives it_no and
     * it_index read 0 until set, and the object references read null.
     */
    public static class InspectTaskDataBean {
        private long it_no;
        private String it_type;
        private int it_index;
        private String it_title;
        private String it_field;
        private String it_text;
        /**
         * The option entries for this item. Null until set, and stored without a copy.
         */
        private List<OptionBean> it_datas;
        /**
         * Public, unlike the other fields, so code can write it directly as well as through
         * setIt_imageView. Both paths touch the same field.
         */
        public String it_imageView;

        public long getIt_no() {
            return it_no;
        }

        public void setIt_no(long it_no) {
            this.it_no = it_no;
        }

        public String getIt_type() {
            return it_type;
        }

        public void setIt_type(String it_type) {
            this.it_type = it_type;
        }

        public int getIt_index() {
            return it_index;
        }

        public void setIt_index(int it_index) {
            this.it_index = it_index;
        }

        public String getIt_title() {
            return it_title;
        }

        public void setIt_title(String it_title) {
            this.it_title = it_title;
        }

        public String getIt_field() {
            return it_field;
        }

        public void setIt_field(String it_field) {
            this.it_field = it_field;
        }

        public String getIt_text() {
            return it_text;
        }

        public void setIt_text(String it_text) {
            this.it_text = it_text;
        }

        public List<OptionBean> getIt_datas() {
            return it_datas;
        }

        public void setIt_datas(List<OptionBean> it_datas) {
            this.it_datas = it_datas;
        }

        public String getIt_imageView() {
            return it_imageView;
        }

        public void setIt_imageView(String it_imageView) {
            this.it_imageView = it_imageView;
        }

        /**
         * Pairs the entry's values with a CompoundButton stored through setCheckBox, so code
         * holding the entry can reach that widget directly.
         */
        public static class OptionBean {
            private int it_number;
            private String it_title;
            private int it_index;
            private String id_field;
            /**
             * The accessors are isOption()/setOption(), so JavaBeans introspection names this
             * property option while the field itself is named isOption. Field-based and
             * accessor-based mapping therefore see different names.
             */
            private boolean isOption;
            /**
             * transient keeps the widget out of Java serialization and out of serializers that
             * honour that modifier. After such a round trip it reads null and has to be set again.
             */
            private transient CompoundButton checkBox;

            public int getIt_number() {
                return it_number;
            }

            public void setIt_number(int it_number) {
                this.it_number = it_number;
            }

            public String getIt_title() {
                return it_title;
            }

            public void setIt_title(String it_title) {
                this.it_title = it_title;
            }

            public int getIt_index() {
                return it_index;
            }

            public void setIt_index(int it_index) {
                this.it_index = it_index;
            }

            public String getId_field() {
                return id_field;
            }

            public void setId_field(String id_field) {
                this.id_field = id_field;
            }

            public boolean isOption() {
                return isOption;
            }

            public void setOption(boolean option) {
                isOption = option;
            }

            public CompoundButton getCheckBox() {
                return checkBox;
            }

            public void setCheckBox(CompoundButton checkBox) {
                this.checkBox = checkBox;
            }
        }

        /**
         * Carries the same four values as OptionBean, but has no selection flag and no widget.
         */
        public static class FileBean {
            private int it_number;
            private String it_title;
            private int it_index;
            private String id_field;

            public int getIt_number() {
                return it_number;
            }

            public void setIt_number(int it_number) {
                this.it_number = it_number;
            }

            public String getIt_title() {
                return it_title;
            }

            public void setIt_title(String it_title) {
                this.it_title = it_title;
            }

            public int getIt_index() {
                return it_index;
            }

            public void setIt_index(int it_index) {
                this.it_index = it_index;
            }

            public String getId_field() {
                return id_field;
            }

            public void setId_field(String id_field) {
                this.id_field = id_field;
            }
        }
    }
}
