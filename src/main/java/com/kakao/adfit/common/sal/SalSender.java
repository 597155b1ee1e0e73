package com.kakao.adfit.common.sal;
