/*
 * Holds the string labels sent with analytics events, grouped by event kind: business, resource,
 * progression, warning and custom dimensions. Every field is public static and not final, so any
 * code can reassign a label at runtime. Several groups reuse the same text. For example, "Choice"
 * is an item type, a currency and an item id, so a label alone does not show which group it came
 * from.
 */
package ir.lorlelia.appche.themes.gametheme.core.data;

public class GameAnalyticsParams {

    //BUSSINESS
    public static String BUSSINESS_IRAN_CURRENCY = "IRR";
    /**
     * Item type and cart labels for business events sit next to the single currency code above;
     * the text "Video" appears both here as a cart value and among the resource labels below.
     */
    public static String BUSSINESS_ITEM_TYPE_COIN_PACK = "CoinPack";
    public static String BUSSINESS_ITEM_TYPE_SUPER_BUNDLE = "SuperBundle";
    public static String BUSSINESS_CART_TYPE_SHOP = "ShopPage";
    public static String BUSSINESS_CART_TYPE_FACES = "FacesPage";
    public static String BUSSINESS_ITEM_TYPE_FACE = "Face";
    public static String BUSSINESS_CART_TYPE_VIDEO = "Video";
    public static String BUSSINESS_ITEM_TYPE_CHOICE_VIDEO = "ChoiceVideo";
    public static String BUSSINESS_ITEM_TYPE_ENERGY_VIDEO = "EnergyVideo";
    public static String BUSSINESS_SDK_CHOICE_VIDEO = "ChoiceVideoSdk";
    public static String BUSSINESS_SDK_ENERGY_VIDEO = "EnergyVideoSdk";

    // RESOURCE EVENTS
    public static String RESOURCE_ITEM_TYPE_ANSWER_QUESTION = "AnswerQuestion";
    public static String RESOURCE_ITEM_TYPE_PURCHASE_BY_MONEY = "PurchaseByMoney";
    public static String RESOURCE_ITEM_TYPE_LEVEL_END = "LevelEnd";
    public static String RESOURCE_ITEM_TYPE_FACE = "Faces";
    public static String RESOURCE_ITEM_TYPE_BOMB_ATTACK = "Bomb";
    public static String RESOURCE_ITEM_TYPE_REGISTER = "Register";
    public static String RESOURCE_ITEM_TYPE_MOVE = "Move";
    public static String RESOURCE_ITEM_TYPE_SOCIAL = "Social";
    public static String RESOURCE_ITEM_TYPE_GAME_HELP = "GameHelp";
    public static String RESOURCE_ITEM_TYPE_MORE_CHOICE = "MoreChoice";
    public static String RESOURCE_ITEM_TYPE_PURCHASE_BY_COIN = "PurchaseByCoin";
    public static String RESOURCE_ITEM_TYPE_TIME_SPEND = "TimeSpend";
    public static String RESOURCE_ITEM_TYPE_PURCHASE_BY_VIDEO = "PurchaseByVideo";
    public static String RESOURCE_ITEM_TYPE_ERROR_CHAR = "ErrorChar";
    public static String RESOURCE_ITEM_TYPE_CARD = "Card";
    public static String RESOURCE_ITEM_TYPE_CHOICE = "Choice";
    public static String RESOURCE_ITEM_TYPE_VIDEO = "Video";
    public static String RESOURCE_ITEM_TYPE_MORE_ENERGY = "MoreEnergy";

    /**
     * Currency names for resource events; the text of the Choice currency matches both the choice
     * item type and the choice item id.
     */
    public static String RESOURCE_CURRENCY_DIMOND = "Dimond";
    public static String RESOURCE_CURRENCY_COIN = "Coin";
    public static String RESOURCE_CURRENCY_ENERGY = "Energy";
    public static String RESOURCE_CURRENCY_CHOICE = "Choice";

    /**
     * Item id labels. Some match item type labels exactly, such as TimeSpend and MoreEnergy, so an
     * event can carry the same value as both type and id.
     */
    public static String RESOURCE_ITEM_ID_INSTAGRAM = "Instagram";
    public static String RESOURCE_ITEM_ID_TELEGRAM = "Telegram";
    public static String RESOURCE_ITEM_ID_CHECK_REGISTRATION = "CheckRegistration";
    public static String RESOURCE_ITEM_ID_BOMB_ATTACK = "BombAttack";
    public static String RESOURCE_ITEM_ID_MOVE = "MoveForward";
    public static String RESOURCE_ITEM_ID_CARD = "MoveCard";
    public static String RESOURCE_ITEM_ID_CHOICE = "Choice";
    public static String RESOURCE_ITEM_ID_VIDEO = "Video";
    public static String RESOURCE_ITEM_ID_LEVEL_PASS = "LevelPassReward";
    public static String RESOURCE_ITEM_ID_CHAR_REMOVE_HELP = "CharRemoveHelp";
    public static String RESOURCE_ITEM_ID_LEVEL_ANSWER_HELP = "LevelAnswerHelp";
    public static String RESOURCE_ITEM_ID_ONE_CHAR_HELP = "OneCharHelp";
    public static String RESOURCE_ITEM_ID_SHARE_LEVEL_HELP = "ShareLevel";
    public static String RESOURCE_ITEM_ID_MORE_ENERGY = "MoreEnergy";
    public static String RESOURCE_ITEM_ID_PURCHASE_COIN = "PurchaseCoin";
    public static String RESOURCE_ITEM_ID_TIME_SPEND = "TimeSpend";


    //PROGRESSION EVENTS
    public static String PROGRESSION_LEVEL = "LevelProgression";
    /**
     * WISDOM_HELP_INTRO is the only progression value that does not end in "Progression".
     */
    public static String PROGRESSION_MOVE = "MapMoveProgression";
    public static String PROGRESSION_WISDOM_HELP = "WisdomHelpProgression";
    public static String PROGRESSION_WISDOM_HELP_INTRO = "WisdomHelpIntro";


    // WARNING EVENTS
    public static String WARNING_NOT_VALID_APK = "NotValidApk";

    //DIMENTIONS
    public static String DIMENTION_01_MULTIAPP = "MultiApp";
    /**
     * Dimensions 01 and 02 are each a choice between two values; "Bomb" here has the same text as
     * the bomb attack item type.
     */
    public static String DIMENTION_01_SINGLEAPP = "SingleApp";
    public static String DIMENTION_02_BOMB = "Bomb";
    public static String DIMENTION_02_NOT_BOMB = "NotBomb";


    /**
     * These four values cover every combination of having or lacking followers and following.
     */
    public static String DIMENTION_03_NO_FOLLOWER_NO_FOLLOWING = "NoFollowerNoFollowing";
    public static String DIMENTION_03_HAS_FOLLOWER_NO_FOLLOWING = "HasFollowerNoFollowing";
    public static String DIMENTION_03_NO_FOLLOWER_HAS_FOLLOWING = "NoFollowerHasFollowing";
    public static String DIMENTION_03_HAS_FOLLOWER_HAS_FOLLOWING = "HasFollowerHasFollowing";
}
