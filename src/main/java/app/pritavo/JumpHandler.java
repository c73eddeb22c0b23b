package app.pritavo;

/**
 * 跳转第三方视频APP的接口
 */
public interface JumpHandler {

    /**
     * 跳转到第三方播放器
     */
    boolean launch(String param);

}
