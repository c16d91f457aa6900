-- Schema of the SOAP server stand-in: the tables and columns that the app's helpers read.
create table ad_manager (
    id integer primary key,
    appPackageName text not null,
    adCloseable integer default 0,
    disableChannels text,
    versionName text,
    splashPlatform text, splashControl text,
    interstitialPlatform text, interstitialControl text,
    fullScreenVideoPlatform text, fullScreenVideoControl text,
    bannerPlatform text, bannerControl text,
    rewardVideoPlatform text, rewardVideoControl text,
    nativeExpressPlatform text, nativeExpressControl text
);
create table location (id integer primary key, phone text, password text, location text);
create table doutu_pkg (id integer primary key, title text, cover text);
create table doutu (id integer primary key, groupTitle text, title text, url text);
create table daily (id integer primary key, date text, content text);
create table ad_type (id integer primary key, type integer, name text);
create table recommend (id integer primary key, title text, url text);
create table voice_type (id integer primary key, typeName text);
create table voice_pkg (id integer primary key, packageName text, typeName text, cover text);
create table voice (id integer primary key, packageName text, name text, file text, type integer);
create table video (id integer primary key, title text, url text);
