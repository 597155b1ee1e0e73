(function () {
  var bridge = window.adServerMRAIDbridge;
  var state = 'loading', placementType = 'inline', viewable = false, listeners = {};
  var expandProperties = {width: -1, height: -1, useCustomClose: false, isModal: true};
  var mraid = window.mraid = {
    getVersion: function () { return '2.0'; },
    getState: function () { return state; },
    getPlacementType: function () { return placementType; },
    isViewable: function () { return viewable; },
    addEventListener: function (event, listener) {
      (listeners[event] = listeners[event] || []).push(listener);
    },
    removeEventListener: function (event, listener) {
      var list = listeners[event] || [], i = list.indexOf(listener);
      if (i >= 0) list.splice(i, 1);
    },
    getExpandProperties: function () { return expandProperties; },
    setExpandProperties: function (properties) {
      for (var name in properties) expandProperties[name] = properties[name];
      bridge.setExpandProperties(JSON.stringify(expandProperties));
    },
    useCustomClose: function (custom) {
      expandProperties.useCustomClose = custom;
      bridge.useCustomClose(custom);
    },
    expand: function (url) { bridge.expand(url || ''); },
    close: function () { bridge.close(); },
    open: function (url) { bridge.open(url); },
    // called by the SDK
    setState: function (newState) { state = newState; mraid.fireEvent('stateChange', newState); },
    setViewable: function (isViewable) { viewable = isViewable; mraid.fireEvent('viewableChange', isViewable); },
    setPlacementType: function (type) { placementType = type; },
    fireEvent: function (event) {
      var args = Array.prototype.slice.call(arguments, 1);
      (listeners[event] || []).slice().forEach(function (listener) { listener.apply(null, args); });
    }
  };
})();
