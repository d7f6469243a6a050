/*
 * Lists the nine map regions plus NONE. Each constant carries a fixed Japanese display label that
 * getName returns.
 */
package jp.co.bravazo.android.zutsu.graph.view.area;

public enum AreaName {
    HOKKAIDOU("北海道"),
    TOUHOKU  ("東北"),
    KANTOU   ("関東"),
    CYUUBU   ("中部"),
    KANSAI   ("関西"),
    CYUUGOKU ("中国"),
    SHIKOKU  ("四国"),
    KYUUSYUU ("九州"),
    OKINAWA  ("沖縄"),
    NONE     ("不明");

    private final String NAME;
    AreaName(final String name) {
        this.NAME = name;
    }

    public String getName() {
        return this.NAME;
    }

}
