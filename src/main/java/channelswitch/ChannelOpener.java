package channelswitch;

/**
 * Each method returns true only when the start call returned without an exception.
 */
public interface ChannelOpener {

    /**
     * 使用编号打开频道
     */
    boolean openByCid(String cid);

    /**
     * 使用频道号打开频道
     */
    boolean openByCno(String cno);

    /**
     * 使用频道名称打开频道
     */
    boolean openByCne(String cne);

    /**
     * 切换频道
     *
     * @param switcher 1: 增大; -1：减小
     */
    boolean openBySwitch(int switcher);

}
