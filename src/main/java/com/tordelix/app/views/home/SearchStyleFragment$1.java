package com.tordelix.app.views.home;

class SearchStyleFragment$1
{
}
