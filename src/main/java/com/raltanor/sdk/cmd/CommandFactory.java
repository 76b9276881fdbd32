/*
 * Creates each supported command through its no-argument constructor. The factory keeps no state,
 * so every call returns a new object. Build a fresh command for each execution, because a Command
 * keeps its last response and result, while the static SN and serial counters in Command are
 * shared by all instances.
 */
package com.raltanor.sdk.cmd;

public class CommandFactory {

    /**
     * 屏体分辨率
     * @return
     */
    public QueryDeviceScreenInformationCommand newQueryDeviceResolutionCommand() {
        return new QueryDeviceScreenInformationCommand();
    }

    /**
     * 单包数据接收能力
     * @return
     */
    public QueryDeviceSingleDataReceptionCapacityCommand newQueryDeviceSingleDataReceptionCapacityCommand() {
        return new QueryDeviceSingleDataReceptionCapacityCommand();
    }

    /**
     * 查询设备版本
     * @return
     */
    public QueryDeviceVersionCommand newQueryDeviceVersionCommand() {
        return new QueryDeviceVersionCommand();
    }

    /**
     * 查询接收方状态
     * @return
     */
    public QueryRecipientStatusCommand newQueryRecipientStatusCommand() {
        return new QueryRecipientStatusCommand();
    }

    /**
     * 查询设备动画特效,文字特效,数据接收能力
     * @return
     */
    public QueryDeviceAnimationTextReceiveCapabilityCommand newQueryDeviceAnimationTextReceiveCapabilityCommand() {
        return new QueryDeviceAnimationTextReceiveCapabilityCommand();
    }

    /**
     * 设置数据对象
     * @return
     */
    public SetDataObjectCommand newSetDataObjectCommand() {
        // CommandExecutor casts its current command to this type whenever the id is
        // CMD_SET_DATA_OBJECT, so that id must stay paired with this class.
        return new SetDataObjectCommand();
    }

    /**
     * 查询设备物料/节目信息
     * @return
     */
    public QueryDeviceObjectCommand newQueryDeviceObjectCommand() {
        return new QueryDeviceObjectCommand();
    }

    /**
     * 要求接收方发送数据接收通知
     * @return
     */
    public StartSendingNotificationCommand newStartSendingNotificationCommand() {
        return new StartSendingNotificationCommand();
    }

    /**
     * 要求接收方停止发送数据接收通知
     * @return
     */
    public EndSendingNotificationCommand newEndSendingNotificationCommand() {
        return new EndSendingNotificationCommand();
    }

    /**
     * 断开连接
     * @return
     */
    public DisconnectCommand newDisconnectCommand() {
        return new DisconnectCommand();
    }

    /**
     * 节目列表操作
     * @return
     */
    public PlaylistOperationObjectCommand newPlaylistOperationObjectCommand() {
        return new PlaylistOperationObjectCommand();
    }

    /**
     * Returns a new instance for material operations within a playlist; its id comes from its
     * constructor, since Command requires one.
     */
    public PlaylistMaterialOperationObjectCommand newPlaylistMaterialOperationObjectCommand() {
        return new PlaylistMaterialOperationObjectCommand();
    }

    /**
     * 查询设备节目信息
     * @return
     */
    public QueryPlaylistObjectCommand newQueryPlaylistObjectCommand() {
        return new QueryPlaylistObjectCommand();
    }

    /**
     * 查询设备物料信息
     * @return
     */
    public QueryMaterialObjectCommand newQueryMaterialObjectCommand() {
        return new QueryMaterialObjectCommand();
    }

    /**
     * OTA查询是否准备好
     *
     * @return
     */
    public QueryDeviceOTAWhetherReadyCommand newQueryDeviceOTAWhetherReadyCommand() {
        return new QueryDeviceOTAWhetherReadyCommand();
    }

    /**
     * OTA查询设备已接收数据字节数
     *
     * @return
     */
    public QuerySendBytesNumberCommand newQuerySendBytesNumberCommand() {
        return new QuerySendBytesNumberCommand();
    }

    /**
     * OTA设置发送的数据
     *
     * @return
     */
    public SetOTADataSendCommand newSetOTADataSendCommand() {
        return new SetOTADataSendCommand();
    }

    /**
     * OTA查询设备是否完成
     *
     * @return
     */
    public QueryDeviceOTAWhetherCompleteCommand newQueryDeviceOTAWhetherCompleteCommand() {
        return new QueryDeviceOTAWhetherCompleteCommand();
    }
}
