package com.tordelix.app.views.home;

class SearchAgeFragment$1 {
}
