// Finds the page's videos and reports them to the app through its "Android" interface: a
// "pageInfo" message first, then a "videoPlaying" message for each video that plays.
(function () {
  function send(message) {
    if (window.Android) Android.geVideotUrlsFromWebview(JSON.stringify(message));
  }

  function sources(video) {
    var urls = [video.currentSrc || video.src];
    var children = video.getElementsByTagName('source');
    for (var i = 0; i < children.length; i++) urls.push(children[i].src);
    var list = [];
    urls.forEach(function (url) {
      if (url && !list.some(function (s) { return s.source === url; })) {
        list.push({ source: url, jwplayer: false, currentTime: video.currentTime, duration: video.duration });
      }
    });
    return list;
  }

  function report(video) {
    send({
      type: 'videoPlaying',
      from: location.href,
      video: { page: location.href, type: 'html5', sources: sources(video), subtitles: [] }
    });
  }

  send({ type: 'pageInfo', page: location.href, title: document.title });
  document.addEventListener('play', function (event) {
    if (event.target.tagName === 'VIDEO') report(event.target);
  }, true);
  var videos = document.getElementsByTagName('video');
  for (var i = 0; i < videos.length; i++) {
    if (!videos[i].paused) report(videos[i]);
  }
})();
