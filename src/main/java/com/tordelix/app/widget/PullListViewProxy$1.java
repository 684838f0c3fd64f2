package com.tordelix.app.widget;

class PullListViewProxy$1 {
}
