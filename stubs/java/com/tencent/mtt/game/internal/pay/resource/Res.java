/* Stand-in for the Tencent H5 game SDK's pay resources (source not served): the names of the drawables, sizes
   and colours the pay views look up. */
package com.tencent.mtt.game.internal.pay.resource;

public class Res {
    public static class Drawables {
        public static final String DIALOG_BG = "game_player_pay_dialog_bg";
        public static final String CHECK_ICON = "game_player_pay_check_icon";
    }

    public static class Dimens {
        public static final String LEFT_WIDTH = "game_player_ticket_left_width";
        public static final String CIRCLE_RADIUS = "game_player_ticket_circle_radius";
        public static final String TEXT_SIZE = "game_player_ticket_text_size";
        public static final String ITEM_PADDING = "game_player_voucher_item_padding";
    }

    public static class Colors {
        public static final String GENERAL = "game_player_ticket_color_general";
        public static final String DEDICATED = "game_player_ticket_color_dedicated";
        public static final String MULTIPLE = "game_player_ticket_color_multiple";
        public static final String NEUTRAL = "game_player_ticket_color_neutral";
        public static final String SELECTED = "game_player_ticket_color_selected";
    }
}
