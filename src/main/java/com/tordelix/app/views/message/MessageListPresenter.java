/*
 * Loads one type of pushed messages page by page through MessageApi and merges each page into the
 * accumulated array. After each load it stores the last element of that array locally, replacing
 * earlier records of that type. refresh requests page 1, while endRefresh requests the base
 * class's currentPage. A page with no messages marks the last page.
 */
package com.tordelix.app.views.message;

import com.tordelix.app.mvp.MvpLceLoadPresenter;
import com.tordelix.app.mvp.MvpLceLoadView;
import com.tordelix.app.net.api.MessageApi;
import com.tordelix.app.net.model.Message;
import com.tordelix.app.net.model.Message.MessageType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageListPresenter extends MvpLceLoadPresenter<MessageListPresenter.MessageListView, Message[]> {


	private MessageType messageType;
	private List<Message> pendingMessages;
	private MessageDAO messageDao;

	public MessageListPresenter(MessageType messageType) {
		this.messageType = messageType;
	}

	@Override
	public void attachView(MessageListView view) {
		super.attachView(view);
		// Created on attach because the DAO needs the view's Context, and onDataLoaded relies on
		// it being set.
		messageDao = new MessageDAO(getView().getContext());
	}

	@Override
	public void onDataLoaded(Message[] data) {
		super.onDataLoaded(data);

		// Uses the merged data field, not the page just received, so the saved message is the last
		// element of everything loaded so far.
		if (this.data != null && this.data.length > 0) {
			messageDao.deleteByType(messageType);
			messageDao.save(this.data[this.data.length - 1]);
		}
	}

	@Override
	protected Message[] mergeData(Message[] data, Message[] newData) {
		List<Message> messages = new ArrayList<Message>();

		if (data != null) {
			messages.addAll(0, Arrays.asList(data));
		}

		if (newData != null) {
			for (Message message : newData) {
				messages.add(0, message);
			}
		}

		return messages.toArray(new Message[messages.size()]);
	}

	@Override
	public void onStart() {
		super.onStart();

		if (pendingMessages != null) {
		}
	}

	protected boolean isEmpty(Message[] data)
	{
		return data == null || data.length == 0;
	}

	@Override
	protected boolean checkLastPage(Message[] data) {
		return isEmpty((Message[])data);
	}

	@Override
	public void refresh() {
		super.refresh();
		executeRequest(MessageApi.getPushMessages(1, messageType, this));
	}

	@Override
	public void endRefresh() {
		super.endRefresh();
		executeRequest(MessageApi.getPushMessages(currentPage, messageType, this));
	}

	public interface MessageListView extends MvpLceLoadView<Message[]> {

	}
}
