/*
 * Describes a failed request: a message, a code and three flags (shouldBlock, retry, support), all
 * set at construction, plus an optional Exception attached afterwards with setException. Of the
 * constructor values, only support has a setter, so the other fields are fixed once built.
 */
package ir.lorlelia.appche.themes.gametheme.core.theme.game.rank.objects;

public class ErrorObject {

    String msg;
    String code;
    boolean shouldBlock;
    boolean retry;
    boolean support;
    /**
     * Stays null unless setException is called, because the constructor does not take it.
     */
    Exception exception;

    public ErrorObject(String msg, String code,
                              boolean shouldBlock, boolean retry,
                              boolean support) {
        this.msg = msg;
        this.code = code;
        this.shouldBlock = shouldBlock;
        this.retry = retry;
        this.support = support;
    }

    public String getMsg() {
        return msg;
    }

    public void setException(Exception e) {
        this.exception = e;
    }

    public String getCode() {
        return code;
    }

    public boolean isShouldBlock() {
        return shouldBlock;
    }

    public boolean isRetry() {
        return retry;
    }

    public boolean isSupport() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }
}
