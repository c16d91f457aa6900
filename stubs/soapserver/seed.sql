-- Seed of the SOAP server stand-in: ads on for com.vellalor.app, and a little of each table.
insert into ad_manager (appPackageName, adCloseable, disableChannels, versionName,
    splashPlatform, splashControl, interstitialPlatform, interstitialControl,
    fullScreenVideoPlatform, fullScreenVideoControl, bannerPlatform, bannerControl,
    rewardVideoPlatform, rewardVideoControl, nativeExpressPlatform, nativeExpressControl)
values ('com.vellalor.app', 1, '', '', '0,1,2', '11', '0,1,2', '11', '0,1,2', '11',
    '0,1,2', '11', '0,1,2', '11', '0,1,2', '11');
insert into doutu_pkg (title, cover) values ('表情包', 'http://127.0.0.1/cover/1.png');
insert into doutu (groupTitle, title, url) values ('最热', '开心', 'http://127.0.0.1/doutu/1.gif'),
    ('最热', '点赞', 'http://127.0.0.1/doutu/2.gif'), ('最新', '晚安', 'http://127.0.0.1/doutu/3.gif');
insert into daily (date, content) values ('2026-12-17', '今日内容');
insert into ad_type (type, name) values (0, '开屏'), (1, '插屏');
insert into recommend (title, url) values ('推荐', 'http://127.0.0.1/recommend/1');
insert into voice_type (typeName) values ('搞笑');
insert into voice_pkg (packageName, typeName, cover) values ('笑声合集', '搞笑', 'http://127.0.0.1/cover/2.png');
insert into voice (packageName, name, file, type) values ('笑声合集', '大笑', 'laugh.mp3', 0);
insert into video (title, url) values ('视频', 'http://127.0.0.1/video/1.mp4');
