package androidx.recyclerview;

public final class R {

    public static final class attr {
        public static int fastScrollEnabled;
        public static int fastScrollHorizontalThumbDrawable;
        public static int fastScrollHorizontalTrackDrawable;
        public static int fastScrollVerticalThumbDrawable;
        public static int fastScrollVerticalTrackDrawable;
        public static int layoutManager;
        public static int recyclerViewStyle;
        public static int reverseLayout;
        public static int spanCount;
        public static int stackFromEnd;

        static {
            fastScrollEnabled = 2130969044;
            fastScrollHorizontalThumbDrawable = 2130969045;
            fastScrollHorizontalTrackDrawable = 2130969046;
            fastScrollVerticalThumbDrawable = 2130969047;
            fastScrollVerticalTrackDrawable = 2130969048;
            layoutManager = 2130969199;
            recyclerViewStyle = 2130969512;
            reverseLayout = 2130969520;
            spanCount = 2130969603;
            stackFromEnd = 2130969614;
        }

        private attr() {
        }
    }

    public static final class dimen {
        public static int fastscroll_default_thickness;
        public static int fastscroll_margin;
        public static int fastscroll_minimum_range;
        public static int item_touch_helper_max_drag_scroll_per_frame;
        public static int item_touch_helper_swipe_escape_max_velocity;
        public static int item_touch_helper_swipe_escape_velocity;

        static {
            fastscroll_default_thickness = 2131165363;
            fastscroll_margin = 2131165364;
            fastscroll_minimum_range = 2131165365;
            item_touch_helper_max_drag_scroll_per_frame = 2131165373;
            item_touch_helper_swipe_escape_max_velocity = 2131165374;
            item_touch_helper_swipe_escape_velocity = 2131165375;
        }

        private dimen() {
        }
    }

    public static final class id {
        public static int item_touch_helper_previous_elevation;

        static {
            item_touch_helper_previous_elevation = 2131362215;// 0x7f0a01a7
        }

        private id() {
        }
    }

    public static final class styleable {
        public static int RecyclerView_android_clipToPadding;
        public static int RecyclerView_android_descendantFocusability;
        public static int RecyclerView_android_orientation;
        public static int RecyclerView_fastScrollEnabled;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable;
        public static int RecyclerView_fastScrollVerticalThumbDrawable;
        public static int RecyclerView_fastScrollVerticalTrackDrawable;
        public static int RecyclerView_layoutManager;
        public static int RecyclerView_reverseLayout;
        public static int RecyclerView_spanCount;
        public static int RecyclerView_stackFromEnd;
        public static int[] RecyclerView;

        static {
            RecyclerView_android_orientation = 0;
            RecyclerView_android_clipToPadding = 1;
            RecyclerView_android_descendantFocusability = 2;
            RecyclerView_fastScrollEnabled = 3;
            RecyclerView_fastScrollHorizontalThumbDrawable = 4;
            RecyclerView_fastScrollHorizontalTrackDrawable = 5;
            RecyclerView_fastScrollVerticalThumbDrawable = 6;
            RecyclerView_fastScrollVerticalTrackDrawable = 7;
            RecyclerView_layoutManager = 8;
            RecyclerView_reverseLayout = 9;
            RecyclerView_spanCount = 10;
            RecyclerView_stackFromEnd = 11;
            RecyclerView = new int[]{16842948, 16842987, 16842993, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048, 2130969199, 2130969520, 2130969603, 2130969614};
        }

        private styleable() {
        }
    }

    private R() {
    }

}
