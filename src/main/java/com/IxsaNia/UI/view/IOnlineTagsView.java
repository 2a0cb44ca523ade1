/*
 * Declares no methods, so implementing it requires nothing.
 */
package com.IxsaNia.UI.view;

public interface IOnlineTagsView {

}
