/*
 * Analytics platforms to report to; Adjust is the only constant.
 */
package slsk.dbtp.nbni.domain;

/**
 * 定义统计平台的类型
 */
public enum TrackType {
    Adjust,
}
