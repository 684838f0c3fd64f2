package com.tordelix.app.views.search;
