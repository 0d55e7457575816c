/*
 * Stand-in for the QQ open SDK's share listener type, which no package registry serves. The
 * stand-in Tencent hands the share to the QQ app and reports nothing back, so it has no members.
 */
package com.tencent.tauth;

/**
 * Empty here, unlike the SDK interface, which declares onComplete, onError and onCancel.
 */
public interface IUiListener {
}
