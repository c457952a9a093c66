/* MRAID 2.0 for the SDK's MraidView: calls go to the native object rentavikBridge, and the
   native side answers through mraidview.fireChangeEvent / fireErrorEvent / fireReadyEvent. */
(function () {
  if (window.mraid) { return; }
  var bridge = window.rentavikBridge;
  var listeners = {};
  var props = {
    state: 'loading', placementType: 'inline', viewable: false, orientation: 0,
    currentPosition: {x: 0, y: 0, width: 0, height: 0}, maxSize: {width: 0, height: 0},
    screenSize: {width: 0, height: 0}, supports: {}
  };
  var defaultPosition = null;
  var expandProperties = {width: -1, height: -1, useCustomClose: false, isModal: true};
  var orientationProperties = {allowOrientationChange: true, forceOrientation: 'none'};
  var resizeProperties = null;

  function fire(event, args) {
    var list = (listeners[event] || []).slice();
    for (var i = 0; i < list.length; i++) {
      try { list[i].apply(null, args); } catch (e) { }
    }
  }

  function copy(o) {
    var r = {};
    for (var k in o) { if (o.hasOwnProperty(k)) { r[k] = o[k]; } }
    return r;
  }

  var mraid = window.mraid = {
    getVersion: function () { return '2.0'; },
    addEventListener: function (event, listener) {
      (listeners[event] = listeners[event] || []).push(listener);
    },
    removeEventListener: function (event, listener) {
      var list = listeners[event] || [];
      if (!listener) { listeners[event] = []; return; }
      for (var i = list.length - 1; i >= 0; i--) { if (list[i] === listener) { list.splice(i, 1); } }
    },
    getState: function () { return props.state; },
    getPlacementType: function () { return props.placementType; },
    isViewable: function () { return props.viewable; },
    getCurrentPosition: function () { return copy(props.currentPosition); },
    getDefaultPosition: function () { return copy(defaultPosition || props.currentPosition); },
    getSize: function () {
      return {width: props.currentPosition.width, height: props.currentPosition.height};
    },
    getMaxSize: function () { return copy(props.maxSize); },
    getScreenSize: function () { return copy(props.screenSize); },
    supports: function (feature) { return props.supports[feature] === 'true'; },
    getExpandProperties: function () { return copy(expandProperties); },
    setExpandProperties: function (p) {
      if (p.width !== undefined) { expandProperties.width = p.width; }
      if (p.height !== undefined) { expandProperties.height = p.height; }
      if (p.useCustomClose !== undefined) { expandProperties.useCustomClose = !!p.useCustomClose; }
    },
    getOrientationProperties: function () { return copy(orientationProperties); },
    setOrientationProperties: function (p) {
      if (p.allowOrientationChange !== undefined) {
        orientationProperties.allowOrientationChange = !!p.allowOrientationChange;
      }
      if (p.forceOrientation !== undefined) { orientationProperties.forceOrientation = p.forceOrientation; }
      bridge.changeOrientationProperiesInLive(JSON.stringify(orientationProperties));
    },
    getResizeProperties: function () { return resizeProperties ? copy(resizeProperties) : null; },
    setResizeProperties: function (p) { resizeProperties = copy(p); },
    useCustomClose: function (flag) {
      expandProperties.useCustomClose = !!flag;
      bridge.useCustomClose(!!flag);
    },
    expand: function (url) {
      var p = {
        width: expandProperties.width, height: expandProperties.height,
        useCustomClose: expandProperties.useCustomClose,
        allowOrientationChange: orientationProperties.allowOrientationChange,
        forceOrientation: orientationProperties.forceOrientation
      };
      bridge.expand(url || null, JSON.stringify(p));
    },
    resize: function () {
      if (!resizeProperties) {
        fire('error', ['Resize properties are not set', 'resize']);
        return;
      }
      bridge.resize(JSON.stringify(resizeProperties));
    },
    close: function () { bridge.close(); },
    open: function (url) { bridge.open(url); },
    createCalendarEvent: function (params) { bridge.createCalendarEvent(JSON.stringify(params)); },
    storePicture: function (url) { bridge.storePicture(url); },
    playVideo: function (url) { bridge.playVideo(url); }
  };

  window.mraidview = {
    fireChangeEvent: function (changes) {
      for (var key in changes) {
        if (!changes.hasOwnProperty(key)) { continue; }
        var value = changes[key];
        var old = props[key];
        if (key === 'viewable') { value = (value === true || value === 'true'); }
        if (key === 'currentPosition') { var merged = copy(old); for (var k in value) { merged[k] = value[k]; } value = merged; }
        props[key] = value;
        if (key === 'state' && old !== value) {
          if (value === 'default' && defaultPosition === null) { defaultPosition = copy(props.currentPosition); }
          fire('stateChange', [value]);
        } else if (key === 'viewable' && old !== value) {
          fire('viewableChange', [value]);
        } else if (key === 'currentPosition' &&
                   (old.width !== value.width || old.height !== value.height)) {
          fire('sizeChange', [value.width, value.height]);
        }
      }
    },
    fireErrorEvent: function (message, action) { fire('error', [message, action]); },
    fireReadyEvent: function () { fire('ready', []); }
  };
})();
